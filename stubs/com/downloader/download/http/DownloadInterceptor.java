// Stand-in for the downloader library's OkHttp interceptor: passes each request through unchanged.
package com.downloader.download.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
