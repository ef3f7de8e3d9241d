/*
 * Runs the download on an OkHttp background thread and streams the body into upgrade.apk in the
 * files directory. It then opens that file through a FileProvider content URI with an ACTION_VIEW
 * install intent. A failed request, a non-2xx status, a write error and success all end in
 * stopSelf.
 */
package com.app.devlib.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads the new version from the "url" extra into the app's files, then hands it to the
 * package installer and stops. Stopping the service ends a download under way.
 */
public class VersionUpgradeService extends Service {

    private Call call;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final File apk = new File(getFilesDir(), "upgrade.apk");
        // Each start replaces call, so onDestroy cancels only the latest request.
        call = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status skips the write and the installer, but finally still closes
                    // the response and stops.
                    if (!response.isSuccessful())
                        return;
                    try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                        sink.writeAll(response.body().source());
                    }
                    //安装
                    Uri uri = FileProvider.getUriForFile(VersionUpgradeService.this, getPackageName() + ".fileprovider", apk);
                    // The content URI with a read grant lets the installer open a file private to
                    // this app, and NEW_TASK is required to start an activity from a service.
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } finally {
                    response.close();
                    stopSelf();
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (null != call)
            call.cancel();
        super.onDestroy();
    }
}
