// Stand-in for the softmgr HTTP library: GET and form POST through okhttp on a background thread, results as
// JSONObject, String, File or Bitmap, called back on the main thread with the status (com.a.b.c).
// Hosts that don't resolve are sent to defaultIp ("host[:port]"), keeping the Host header and the path.
package com.softmgr.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.a.b.b;
import com.a.b.c;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static final int NO_CONNECTION = -101;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /** Server for hosts that don't resolve, "host[:port]" (BaseHttpModel sets it from "default_ip"). */
    public static String defaultIp;

    private final Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public HttpRequest(View view) {
        this(view.getContext());
    }

    public Context getContext() {
        return context;
    }

    /** POSTs params as a form. */
    public <T> void request(String url, Map<String, String> params, Class<T> type, HttpCallback<T> callback) {
        send(url, params, type, null, callback);
    }

    public <T> void request(String url, Class<T> type, HttpCallback<T> callback) {
        send(url, null, type, null, callback);
    }

    public <T> void fetch(String url, Class<T> type, HttpCallback<T> callback) {
        send(url, null, type, null, callback);
    }

    /** Writes the body to file and calls back with it (null on failure). */
    public void download(String url, File file, b<File> callback) {
        send(url, null, File.class, file, callback);
    }

    private <T> void send(final String url, final Map<String, String> params, final Class<T> type,
                          final File file, final b<T> callback) {
        final HttpCallback<?> options = callback instanceof HttpCallback ? (HttpCallback<?>) callback : new HttpCallback<>();
        EXECUTOR.execute(() -> {
            int code = NO_CONNECTION;
            List<Cookie> cookies = new ArrayList<>();
            T result = null;
            try {
                HttpUrl httpUrl = HttpUrl.get(url);
                Request.Builder builder = new Request.Builder().url(httpUrl);
                route(httpUrl, builder);
                if (HttpCallback.userAgent() != null) {
                    builder.header("User-Agent", HttpCallback.userAgent());
                }
                builder.header("Accept-Encoding", options.gzip ? "gzip" : "identity");
                for (Map.Entry<String, String> header : options.headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                if (params != null) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                    }
                    builder.post(form.build());
                }
                OkHttpClient.Builder client = CLIENT.newBuilder()
                        .followRedirects(options.redirect).followSslRedirects(options.redirect);
                if (!options.reuseClient) {
                    client.connectionPool(new ConnectionPool());
                }
                try (Response response = client.build().newCall(builder.build()).execute()) {
                    code = response.code();
                    for (okhttp3.Cookie cookie : okhttp3.Cookie.parseAll(httpUrl, response.headers())) {
                        cookies.add(toCookie(cookie));
                    }
                    if (response.isSuccessful()) {
                        result = type.cast(read(response, type, file));
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, url + ": " + e);
                if (file != null) {
                    file.delete();
                }
            }
            final T value = result;
            final c status = new c(code, cookies);
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(url, value, status));
        });
    }

    /** Sends a request whose host doesn't resolve to defaultIp, with the original Host header. */
    private static void route(HttpUrl url, Request.Builder builder) {
        if (defaultIp == null || defaultIp.isEmpty()) {
            return;
        }
        try {
            InetAddress.getByName(url.host());
        } catch (UnknownHostException e) {
            // defaultIp serves plain http, whatever the scheme the app asked for
            HttpUrl ip = HttpUrl.get("http://" + defaultIp);
            builder.url(url.newBuilder().scheme("http").host(ip.host()).port(ip.port()).build());
            boolean defaultPort = url.port() == HttpUrl.defaultPort(url.scheme());
            builder.header("Host", defaultPort ? url.host() : url.host() + ":" + url.port());
        }
    }

    private Object read(Response response, Class<?> type, File file) throws IOException, JSONException {
        InputStream in = response.body().byteStream();
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            if (type == File.class) {
                File target = file != null ? file : File.createTempFile("http", null, context.getCacheDir());
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                    sink.writeAll(source);
                }
                return target;
            }
            byte[] bytes = source.readByteArray();
            if (type == Bitmap.class) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            MediaType contentType = response.body().contentType();
            String text = new String(bytes, contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8);
            return type == JSONObject.class ? new JSONObject(text) : text;
        }
    }

    private static Cookie toCookie(okhttp3.Cookie cookie) {
        BasicClientCookie result = new BasicClientCookie(cookie.name(), cookie.value());
        result.setDomain(cookie.domain());
        result.setPath(cookie.path());
        result.setSecure(cookie.secure());
        if (cookie.persistent()) {
            result.setExpiryDate(new Date(cookie.expiresAt()));
        }
        return result;
    }
}
