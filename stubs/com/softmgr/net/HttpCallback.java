// Stand-in for the softmgr HTTP library's callback: a com.a.b.b with the options of one request
// (headers, gzip, redirects, client reuse), read by HttpRequest.
package com.softmgr.net;

import com.a.b.b;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCallback<T> extends b<T> {
    final Map<String, String> headers = new LinkedHashMap<>();
    boolean gzip = true;
    boolean redirect = true;
    boolean reuseClient = true;

    public void header(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setReuseHttpClient(boolean reuse) {
        reuseClient = reuse;
    }

    public void setGZip(boolean gzip) {
        this.gzip = gzip;
    }

    public void redirect(boolean follow) {
        redirect = follow;
    }

    static String userAgent() {
        return agent;
    }
}
