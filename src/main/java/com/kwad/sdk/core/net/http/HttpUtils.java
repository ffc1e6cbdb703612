/*
 * Sends HTTP requests over HttpURLConnection and wraps the status code and body text in an
 * HttpResponse instead of throwing. Two calls go through doGet: get, and postJson, which also
 * reads the body. postForm builds a URL-encoded body and passes it to doPost. Both paths apply
 * ConnectionConfigurer and the shared user agent, report failures to ErrorReporter and disconnect
 * any opened connection in finally, so callers inspect the returned object rather than catching
 * exceptions.
 */
package com.kwad.sdk.core.net.http;

import android.text.TextUtils;

import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.core.net.ConnectionConfigurer;
import com.kwad.sdk.core.net.HttpResponse;
import com.kwad.sdk.core.net.UserAgentProvider;
import com.kwad.sdk.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    /**
     * Issues a GET through doGet with reading enabled, so the returned body holds the response
     * text; no request body or JSON content type is sent.
     */
    public static HttpResponse postJson(String url, Map<String, String> headers) {
        return doGet(url, headers, true);
    }

    /**
     * Keys are written as given and only values are encoded, joined in map iteration order; e.g.
     * {q="a b", n="1"} gives "q=a+b&n=1". A null or empty map leaves the body null, and doPost
     * then sends no body at all.
     */
    public static HttpResponse postForm(String url, Map<String, String> headers, Map<String, String> params) {
        String formBodyString = null;
        if (params != null) {
            StringBuilder formBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = urlEncode(entry.getValue());
                formBuilder.append(entry.getKey())
                        .append("=")
                        .append(value)
                        .append("&");
            }
            // drop the trailing "&"
            if (formBuilder.length() > 0) {
                formBodyString = formBuilder.substring(0, formBuilder.length() - 1);
            }
        }
        return doPost(url, headers, formBodyString, false);
    }

    /**
     * The body is filled only for status 200; for other codes only code is set, and on any
     * exception the response keeps its initial values.
     */
    public static HttpResponse doPost(String url, Map<String, String> headers, String content, boolean isJson) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        HttpResponse httpResponse = new HttpResponse();
        try {
            URL postUrl = new URL(url);
            conn = (HttpURLConnection) postUrl.openConnection();
            ConnectionConfigurer.configure(conn);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            if (isJson) {
                conn.setRequestProperty("Content-Type", "application/json");
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.setRequestProperty("User-Agent", UserAgentProvider.getUserAgent());
            // Content-Type and User-Agent are set before applyHeaders, so a caller header with the
            // same name replaces them.
            applyHeaders(conn, headers);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);

            conn.connect();

            // Null or empty content skips getOutputStream entirely; otherwise the string is
            // encoded with the platform default charset.
            if (!TextUtils.isEmpty(content)) {
                out = conn.getOutputStream();
                out.write(content.getBytes());
                out.flush();
            }
            httpResponse.code = conn.getResponseCode();
            if (httpResponse.code == 200) {
                httpResponse.body = readStreamToString(conn.getInputStream());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            StreamUtils.close(out);
        }
        return httpResponse;
    }

    public static HttpResponse get(String url, Map<String, String> headers) {
        return doGet(url, headers, false);
    }

    /**
     * Unlike doPost, the body is read whatever the status code; if getInputStream throws for an
     * error status, the IOException is reported and the body stays empty. body.toString() runs
     * after finally, so the body is never null, and it is decoded with the platform default
     * charset.
     */
    private static HttpResponse doGet(String url, Map<String, String> headers, boolean doRead) {
        int length;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpURLConnection connection = null;
        InputStream in = null;
        byte[] buffer;
        HttpResponse httpResponse = new HttpResponse();
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            ConnectionConfigurer.configure(connection);
            applyHeaders(connection, headers);
            connection.setRequestMethod("GET");
            // Accept and User-Agent are set after applyHeaders, so they overwrite any caller value
            // for those names.
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", UserAgentProvider.getUserAgent());
            // getResponseCode opens the connection and sends the request implicitly, so no
            // explicit connect is needed here.
            httpResponse.code = connection.getResponseCode();

            // With doRead false, as in get, only the status code is fetched and the body comes
            // back as an empty string.
            if (doRead) {
                in = connection.getInputStream();
                buffer = new byte[1024];
                while ((length = in.read(buffer)) != -1) {
                    // The bytes are decoded at once below, so multi-byte characters are never
                    // split across reads.
                    body.write(buffer, 0, length);
                }
            }

        } catch (MalformedURLException e) {
            ErrorReporter.report(e);
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            StreamUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        httpResponse.body = body.toString();
        return httpResponse;
    }

    /**
     * Reads to the end of the stream and decodes with the platform default charset; on a read
     * failure it reports the error and returns null. The stream is closed here, so callers must
     * not reuse it.
     */
    private static String readStreamToString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return new String(baos.toByteArray());
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return null;
    }

    /**
     * Null or empty values become an empty string; anything else is form-encoded in UTF-8, e.g. "a
     * b&c" becomes "a+b%26c".
     */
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
     * setRequestProperty replaces any earlier value for the same key, so the last value set wins;
     * a null map or connection makes this a no-op.
     */
    private static void applyHeaders(final HttpURLConnection urlConnection, final Map<String, String> headers) {
        if (headers == null || urlConnection == null) {
            return;
        }
        for (final Map.Entry<String, String> entry : headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
