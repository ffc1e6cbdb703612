/*
 * Runs one HTTP GET on a new thread, streams the body into the given file in 1024-byte chunks, and
 * reports the result through AjaxCallback on that same background thread. The callback gets the
 * file only when the response code is 200. Any other code or any exception yields a null file, and
 * exceptions are also logged and reported through StatCompat. The third callback argument is
 * always null.
 */
package com.dorvalio.sdk.api;

import android.util.Log;

import com.a.b.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.caltano.stat.StatCompat;

public class HttpDownloader {
    private static final String TAG = "HttpDownloader";

    public static void downLoad(final String urlStr, final File file, final AjaxCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each give up after 5000 ms, which surfaces as an exception
                    // and a null-file callback.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();// 获取输入流
                        FileOutputStream fos = null;// 创建输出流
                        if (is != null) {
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            int len = -1;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len); // 将获取到的流写入文件中
                            }
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        is.close();
                    }
                    // The status is read again here. For a non-200 reply no bytes were written and
                    // the callback receives null.
                    listener.callback(urlStr, conn.getResponseCode() == HttpURLConnection.HTTP_OK ? file : null, null);
                } catch (Exception e) {
                    listener.callback(urlStr, null, null);
                    Log.e(TAG, e.getMessage(), e);
                    StatCompat.reportError(e);
                }
            }
        }).start();
    }

    /**
     * Subclasses override callback, because the default does nothing. Since it is called from the
     * worker thread, UI work in an override has to be posted to the main thread.
     */
    public static abstract class AjaxCallback {
        protected void callback(String url, File file, c status) {

        }
    }
}
