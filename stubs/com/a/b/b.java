// Stand-in for the AQuery-like HTTP library's callback (AjaxCallback): called on the main thread with the
// result (null on failure) and its status. The requests themselves run in com.softmgr.net.HttpRequest.
package com.a.b;

public class b<T> {
    /** User agent for every request (static, as the library has it); null keeps okhttp's. */
    protected static String agent;

    public b() {
    }

    public static void setAgent(String userAgent) {
        agent = userAgent;
    }

    public void callback(String url, T object, c status) {
    }
}
