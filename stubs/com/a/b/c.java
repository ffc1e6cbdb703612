// Stand-in for the AQuery-like HTTP library's status (AjaxStatus): the HTTP code and the response cookies.
package com.a.b;

import org.apache.http.cookie.Cookie;

import java.util.List;

public class c {
    private final int code;
    private final List<Cookie> cookies;

    public c(int code, List<Cookie> cookies) {
        this.code = code;
        this.cookies = cookies;
    }

    /** HTTP status, or -101 when no connection could be made. */
    public int getCode() {
        return code;
    }

    /** The cookies the response set (Set-Cookie). */
    public List<Cookie> m() {
        return cookies;
    }
}
