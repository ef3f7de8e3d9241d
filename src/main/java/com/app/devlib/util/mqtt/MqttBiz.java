package com.app.devlib.util.mqtt;

import android.content.Context;

import com.app.devlib.app.App;
import com.app.devlib.util.Urls;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;

/**
 * The MQTT link of the selected box, to the broker on port 1883 of Urls.url_mqtt_server's host.
 */
public class MqttBiz {

    //连接中或已连接, 否则 null
    static MqttAsyncClient client;

    /**
     * Connects for App.selectBoxDeviceNo without waiting; does nothing while a link is open or
     * opening. A broker that can't be reached leaves no link, and the next call tries again.
     */
    public static synchronized void initMqtt(Context context) {
        if (null != client)
            return;
        try {
            final MqttAsyncClient mqtt = new MqttAsyncClient("tcp://" + URI.create(Urls.url_mqtt_server).getHost() + ":1883",
                    App.selectBoxDeviceNo + "-" + MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client = mqtt;
            mqtt.connect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    synchronized (MqttBiz.class) {
                        if (client == mqtt)
                            client = null;
                    }
                }
            });
        } catch (MqttException e) {
            client = null;
        }
    }

    //close 时也关闭 client
    public static synchronized void disconnect(boolean close) {
        if (null == client)
            return;
        try {
            client.disconnectForcibly(0, 1000);
            if (close)
                client.close();
        } catch (MqttException ignored) {
        }
        client = null;
    }
}
