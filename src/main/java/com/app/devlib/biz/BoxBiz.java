/*
 * Fetches the box list and one box's whole-house state from the portal with GET requests over
 * OkHttp. Both public calls go through get, which enqueues the request on OkHttp's background
 * threads and parses the body with Gson as a Result envelope. It then passes code, msg and data to
 * answer, which posts the listener call to the main looper. getBoxs also picks and saves the
 * selected box first, so a non-empty list reaches its caller only after App.selectBoxDeviceNo is
 * set.
 */
package com.app.devlib.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.devlib.app.App;
import com.app.devlib.listeners.OnHttpRequestListListener;
import com.app.devlib.listeners.OnHttpRequestListener;
import com.app.devlib.models.BoxBean;
import com.app.devlib.models.SystemStateBean;
import com.app.devlib.util.SharedPrefUtils;
import com.app.devlib.util.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Portal calls for boxes. The portal answers {"code":..,"msg":..,"data":..}.
 */
public class BoxBiz {

    private static final OkHttpClient client = new OkHttpClient();

    private static final Gson gson = new Gson();

    /**
     * Loads the boxes and selects one: the saved select_box while it is still listed, else the
     * first. The selection is saved and put in App.selectBoxDeviceNo.
     */
    public static void getBoxs(final Context context, final OnHttpRequestListListener<BoxBean> listener) {
        get(HttpUrl.get(Urls.box_list), TypeToken.getParameterized(List.class, BoxBean.class).getType(), new OnHttpRequestListener<List<BoxBean>>() {
            @Override
            public void onResult(int code, String msg, List<BoxBean> data) {
                // An empty or failed list leaves both the saved selection and
                // App.selectBoxDeviceNo unchanged.
                if (null != data && !data.isEmpty()) {
                    String saved = SharedPrefUtils.getData(context, "select_box");
                    BoxBean box = data.get(0);
                    for (BoxBean bean : data) {
                        // The loop does not stop at a match, and with saved null or unlisted, box
                        // stays the first entry. Example: for BOX001, BOX002 a saved BOX002
                        // selects BOX002, while a saved BOX009 selects BOX001.
                        if (bean.deviceNo.equals(saved))
                            box = bean;
                    }
                    SharedPrefUtils.saveData(context, "select_box", box.deviceNo);
                    App.selectBoxDeviceNo = box.deviceNo;
                }
                listener.onResult(code, msg, data);
            }
        });
    }

    //全屋状态
    public static void getSystemState(Context context, String deviceNo, OnHttpRequestListener<SystemStateBean> listener) {
        get(HttpUrl.get(Urls.system_state).newBuilder().addQueryParameter("deviceNo", deviceNo).build(), SystemStateBean.class, listener);
    }

    //在主线程回调; 失败时 data 为 null
    private static <T> void get(HttpUrl url, final Type type, final OnHttpRequestListener<T> listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports code -1 with the exception message.
                answer(listener, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The envelope type is built at run time, e.g. Result<List<BoxBean>> for
                    // getBoxs, so Gson fills data with the right class.
                    Result<T> result = gson.fromJson(response.body().string(), TypeToken.getParameterized(Result.class, type).getType());
                    answer(listener, result.code, result.msg, result.data);
                } catch (Exception e) {
                    // A body that doesn't parse, or an empty body that gives a null result,
                    // reports the HTTP status with data null.
                    answer(listener, response.code(), e.getMessage(), null);
                }
            }
        });
    }

    private static <T> void answer(final OnHttpRequestListener<T> listener, final int code, final String msg, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg, data);
            }
        });
    }

    static class Result<T> {
        int code;
        String msg;
        T data;
    }
}
