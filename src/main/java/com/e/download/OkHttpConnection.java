/*
 * Adapts OkHttp to the engine's connection interface b. OkHttpConnectionCreator builds one client
 * per creator on first use and hands out a new connection per URL. Request headers go in through
 * a(name, value) before d() builds and runs the request; e(), a() and the header reads then work
 * on that response. f() closes the body and clears the request, so a later d() rebuilds it from
 * the same builder with the headers already added.
 */
package com.e.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.downloader.download.http.DownloadInterceptor;
import com.downloader.download.util.FileUtils;
import com.kwai.filedownloader.a.b;
import com.kwai.filedownloader.f.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class OkHttpConnection implements b {
  private final Request.Builder requestBuilder;
  private final OkHttpClient client;
  private Request request;
  private Response response;

  private OkHttpConnection(String url, OkHttpClient client) {
    this(new Request.Builder().url(url), client);
  }

  private OkHttpConnection(Request.Builder builder, OkHttpClient client) {
    this.requestBuilder = builder;
    this.client = client;
  }

  private String resolveFileName(String fileName) {
    String type = a("Content-Type");
    String fileExt = FileUtils.getExtension(fileName);
    // A name without an extension is replaced, not extended: with a Content-Type present the
    // result is the current millis plus the MIME map's extension, or .apk when the map has none,
    // so type image/png gives millis.png.
    if (!TextUtils.isEmpty(type) && TextUtils.isEmpty(fileExt)) {
      MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
      String ext = mimeTypeMap.getExtensionFromMimeType(type);
      return System.currentTimeMillis() + (TextUtils.isEmpty(ext) ? ".apk" : "." + ext);
    } else if (TextUtils.isEmpty(fileName)) {
      return System.currentTimeMillis() + ".apk";
    }
    return fileName;
  }

  private static OkHttpClient.Builder createClientBuilder() {
    // 10 s connect timeout, read timeout 0, which OkHttp treats as no limit, a pool keeping up to
    // 6 idle connections for 60 s, and retry on connection failure.
    return new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(new DownloadInterceptor()).readTimeout(0, TimeUnit.MILLISECONDS).connectionPool(
                    new ConnectionPool(6, 60000, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(true);
  }

  private static OkHttpClient.Builder createHttp11ClientBuilder() {
    return new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(new DownloadInterceptor())
            .protocols(Util.immutableList(Protocol.HTTP_1_1))
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .connectionPool(new ConnectionPool(6, 60000, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(true);
  }

  @Override
  public InputStream a() {
    if (response == null) {
      throw new IllegalStateException("Please invoke #execute first!");
    }
    InputStream originStream = response.body().byteStream();
    return com.kwad.sdk.core.k.b.a().b(originStream);
  }

  @Override
  public String a(String name) {
    String result;
    if ("Content-Disposition".equals(name)) {
      String filename = "";
      try {
        // The server's header is returned unchanged when f.g extracts a non-empty value from it;
        // otherwise the last URL path segment becomes the name.
        if (!TextUtils.isEmpty(com.kwai.filedownloader.f.f.g(response.header(name)))) {
          return response.header(name);
        }
        List<String> pathSegments = response.request().url().pathSegments();
        filename = pathSegments.get(pathSegments.size() - 1);
      } catch (Exception ignore) {
      }
      // If an exception left filename empty, for example with no response yet, the Content-Type
      // lookup also yields null, so the result is attachment; filename="millis.apk".
      result = "attachment; filename=\"" + resolveFileName(filename) + "\"";
    } else {
      result = response == null ? null : response.header(name);
    }
    return result;
  }

  @Override
  public void a(String name, String value) {
    requestBuilder.addHeader(name, value);
  }

  @Override
  public boolean a(String key, long value) {
    // Do nothing.
    return false;
  }

  @Override
  public Map<String, List<String>> b() {
    if (request == null) {
      // The built request is cached, so headers added after this are not sent until f() clears it.
      request = requestBuilder.build();
    }
    return request.headers().toMultimap();
  }

  @Override
  public Map<String, List<String>> c() {
    if (response == null) {
      return null;
    }
    return response.headers().toMultimap();
  }

  @Override
  public void d() throws IOException {
    if (request == null) {
      request = requestBuilder.build();
    }
    response = client.newCall(request).execute();
  }

  @Override
  public int e() {
    if (response == null) {
      throw new IllegalStateException("Please invoke #execute first!");
    }
    return response.code();
  }

  @Override
  public void f() {
    request = null;
    if (response != null && response.body() != null) {
      response.body().close();
    }
    response = null;
  }

  public static class OkHttpConnectionCreator implements c.b {
    private OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    public OkHttpConnectionCreator() {
    }

    public OkHttpConnectionCreator(boolean http11Only) {
      if (http11Only) {
        clientBuilder = createHttp11ClientBuilder();
      } else {
        clientBuilder = createClientBuilder();
      }
    }

    @Override
    public b a(String url) {
      // The first a(url) builds the client from the stored builder and drops the builder; a
      // creator from the no-arg constructor gets a plain OkHttpClient. Every connection from one
      // creator shares that client.
      if (client == null) {
        synchronized (OkHttpConnectionCreator.class) {
          if (client == null) {
            client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
            clientBuilder = null;
          }
        }
      }
      return new OkHttpConnection(url, client);
    }
  }
}
