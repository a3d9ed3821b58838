// Stand-in for com.esafirm.rxdownloader, which no registry here serves: a small working
// replacement that fetches the URL over HTTP off the main thread, saves the body in the public
// Downloads folder under the given relative name, and emits the saved file's path on the main
// thread. A failed download is an error of the Observable.
package com.esafirm.rxdownloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RxDownloader {

    public RxDownloader(Context context) {
    }

    public Observable<String> download(String url, String filename, String mimeType,
                                       boolean showCompletedNotification) {
        return Observable.fromCallable(() -> {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), filename);
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return file.getAbsolutePath();
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }
}
