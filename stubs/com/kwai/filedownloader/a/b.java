// Stand-in for the kwai file downloader's connection interface (obfuscated a.b), as
// com.e.download.OkHttpConnection implements it and the engine (a_2) uses it.
package com.kwai.filedownloader.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface b {
    /** The response body; after d(). */
    InputStream a();

    /** A response header. */
    String a(String name);

    /** Adds a request header. */
    void a(String name, String value);

    /** Sets a long request property; false when not supported. */
    boolean a(String name, long value);

    /** Request headers. */
    Map<String, List<String>> b();

    /** Response headers. */
    Map<String, List<String>> c();

    /** Runs the request. */
    void d() throws IOException;

    /** The response status code; after d(). */
    int e();

    /** Ends the connection. */
    void f();
}
