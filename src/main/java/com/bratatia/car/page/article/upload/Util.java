/*
 * Checks a local file and a url, and downloads one url to the local file the editor keeps for it.
 * downloadImage queues onStart on the main looper, runs the request and the copy through
 * AppApplication's work, then posts onSuccess or onError back to the main looper. A failed
 * download removes what it wrote, so isFileValid will not accept a partial file.
 */
package com.bratatia.car.page.article.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks and download for the article editor's resources.
 */
public class Util {

    public interface CallBack {
        void onStart();

        void onError();

        void onSuccess();
    }

    /** The file is there and not empty. */
    public static boolean isFileValid(String path) {
        // A null or empty path is invalid without touching the file system.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // Directories and zero-length files both fail.
        return file.isFile() && file.length() > 0;
    }

    /** An http(s) address. */
    public static boolean isUrlValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Downloads url on a worker into the local path the editor maps it to
     * (FilePathUtil.generateLocalFilePath); the callbacks come on the main thread.
     */
    public static void downloadImage(String url, CallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        // This is posted before the work is queued, so on the same looper it runs ahead of
        // onSuccess or onError.
        main.post(callBack::onStart);
        AppApplication.getInstance().work(() -> {
            File target = new File(FilePathUtil.generateLocalFilePath(url));
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body goes to the catch as an IOException carrying
                // the code, for example "HTTP 404".
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                File dir = target.getParentFile();
                if (dir != null) dir.mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                main.post(callBack::onSuccess);
            } catch (Exception e) {
                // Removes a half-written file so that a later isFileValid check does not accept
                // it.
                target.delete();
                main.post(callBack::onError);
            }
        });
    }
}
