/*
 * Runs synchronous OkHttp requests through one shared client and turns response bodies into text.
 * The static initializer builds that client with a 3 s connect timeout, a 6 s read timeout and
 * MODERN_TLS as its only connection spec. Each execute method adds the shared User-Agent, then
 * caller headers via addHeaders, then any body via setFormBody or setJsonBody. It returns the
 * Response, or null after reporting a failure. readResponseBody is the separate step that turns a
 * returned Response into a string, unzipping gzip bodies on the way.
 */
package com.kwad.sdk.core.net.http;

import android.text.TextUtils;

import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.core.net.UserAgentProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtils {
    /**
     * Public and mutable: getClient returns whatever is stored here, so assigning it changes the
     * client every execute method uses.
     */
    public static OkHttpClient client;
    /**
     * Charset that readResponseBody uses to decode the body text.
     */
    public static String CHARSET = "UTF-8";

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(6000, TimeUnit.MILLISECONDS);
        // With MODERN_TLS as the only spec and no cleartext spec listed, the client makes TLS
        // connections only.
        clientBuilder.connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS));
        client = clientBuilder.build();
    }

    /**
     * Lines are joined without separators, so a body "a\nb" comes back as "ab". Read errors are
     * rethrown unchecked rather than reported, unlike in the execute methods.
     */
    public static String readResponseBody(final Response response) {
        StringBuilder responseData = new StringBuilder();
        InputStream is = null;
        GZIPInputStream gin = null;
        try {
            try {
                is = response.body().byteStream();
                InputStream input = is;
                // Gzip is detected from the header alone: any Content-Encoding value equal to
                // gzip, ignoring case, wraps the stream in GZIPInputStream.
                final List<String> encodings = response.headers("Content-Encoding");
                boolean isGzip = false;
                if (encodings != null) {
                    for (String encoding : encodings) {
                        if (encoding == null) {
                            continue;
                        }
                        if ("gzip".equalsIgnoreCase(encoding)) {
                            isGzip = true;
                            break;
                        }
                    }
                }

                if (isGzip) {
                    gin = new GZIPInputStream(is);
                    input = gin;
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(input, CHARSET), 8);
                String line;
                while ((line = reader.readLine()) != null) {
                    responseData.append(line);
                }
            } finally {
                // The gzip wrapper is closed before the raw stream it wraps.
                if (gin != null) {
                    gin.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            // read errors reach the caller unchanged, without a throws clause
            throw sneakyThrow(e);
        }
        return responseData.toString();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Any failure, including a bad URL or a network error, is reported and null is returned, so
     * callers must null-check.
     */
    public static Response executeGet(String url, Map<String, String> header) {
        Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder.addHeader("User-Agent", UserAgentProvider.getUserAgent());
            // addHeaders removes a name before adding it, so a caller-supplied User-Agent replaces
            // the default set just above.
            addHeaders(requestBuilder, header);
            Request request = requestBuilder.build();
            // execute blocks the calling thread until the response headers arrive or a timeout
            // fires.
            response = getClient().newCall(request).execute();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return response;
    }

    public static Response executePostForm(String url, Map<String, String> header, Map<String, String> params) {
        Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder.addHeader("User-Agent", UserAgentProvider.getUserAgent());
            addHeaders(requestBuilder, header);
            // With null or empty params an empty form body is set, so the request is still a POST.
            setFormBody(requestBuilder, params);
            Request request = requestBuilder.build();
            response = getClient().newCall(request).execute();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return response;
    }

    public static Response executePostJson(String url, Map<String, String> header, JSONObject jsonObject) {
        Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            requestBuilder.addHeader("User-Agent", UserAgentProvider.getUserAgent());
            addHeaders(requestBuilder, header);
            // A null jsonObject makes setJsonBody throw; the catch below reports it and the method
            // returns null.
            setJsonBody(requestBuilder, jsonObject);
            Request request = requestBuilder.build();
            response = getClient().newCall(request).execute();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return response;
    }

    private static String urlEncode(String value) {
        String encodeStr = "";
        if (TextUtils.isEmpty(value)) {
            return encodeStr;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.report(e);
        }
        return encodeStr;
    }


    /**
     * Entries the builder rejects, such as those with a null name or value, are skipped one by
     * one, so the remaining headers are still applied; for a repeated name, only the value given
     * here is kept.
     */
    public static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (builder == null || headers == null || headers.isEmpty()) return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry != null) {
                try {
                    builder.removeHeader(entry.getKey());
                    builder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    /**
     * The media type names utf-8, so the JSON text is sent as UTF-8 bytes; jsonObject must not be
     * null.
     */
    public static void setJsonBody(Request.Builder builder, JSONObject jsonObject) {
        String json = jsonObject.toString();
        builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    /**
     * Values are encoded by urlEncode and then passed to addEncoded, so they are not encoded
     * twice, while keys are treated as already encoded; e.g. {q="a b"} yields the body q=a+b. A
     * null builder leaves the request unchanged.
     */
    public static void setFormBody(Request.Builder builder, Map<String, String> params) {
        FormBody body = new FormBody.Builder().build();
        if (params != null && !params.isEmpty()) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    try {
                        formBodyBuilder.addEncoded(entry.getKey(), urlEncode(entry.getValue()));
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            body = formBodyBuilder.build();
        }
        if (builder != null && body != null) {
            builder.post(body);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the checked
     * exception is thrown unchanged and the compiler demands no throws clause; the return type
     * lets callers write throw sneakyThrow(e) to end the path.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
