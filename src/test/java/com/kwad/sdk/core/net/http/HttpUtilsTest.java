package com.kwad.sdk.core.net.http;

import com.kwad.sdk.core.net.HttpResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers "METHOD type X-Test body" for what it got
        server.createContext("/echo", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            // Reads the request body byte by byte until -1.
            for (int b; (b = ex.getRequestBody().read()) != -1; ) in.write(b);
            // A missing header prints as "null".
            reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + ex.getRequestHeaders().getFirst("X-Test") + " " + in.toString("UTF-8")).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/gzip", ex -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write("第一行\n第二行".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            reply(ex, 200, zipped.toByteArray());
        });
        // A 404 with a one-byte body. The client must still report the body as null.
        server.createContext("/gone", ex -> reply(ex, 404, new byte[1]));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostFormAndJsonReachTheServer() throws Exception {
        // postJson with no body arrives as a GET: no Content-Type, the header kept, and an empty
        // body.
        HttpResponse get = HttpUtils.postJson(base + "/echo?q=1", Collections.singletonMap("X-Test", "yes"));
        assertEquals(200, get.code);
        assertEquals("GET null yes ", get.body);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "龙 王");
        // A null value is sent as an empty field, "empty=".
        form.put("empty", null);
        HttpResponse post = HttpUtils.postForm(base + "/echo", null, form);
        // UTF-8 percent-encoding with space as '+'. Fields keep LinkedHashMap order.
        assertEquals("POST application/x-www-form-urlencoded null name=%E9%BE%99+%E7%8E%8B&empty=", post.body);

        String json = new JSONObject().put("level", 3).toString();
        // true sends the body as application/json.
        HttpResponse posted = HttpUtils.doPost(base + "/echo", Collections.singletonMap("X-Test", "j"), json, true);
        assertEquals("POST application/json j {\"level\":3}", posted.body);

        HttpResponse missing = HttpUtils.postForm(base + "/gone", null, form);
        assertEquals(404, missing.code);
        // A failing status keeps its code but gives a null body.
        assertNull(missing.body);
    }

    @Test
    public void getReadsTheWholeBodyAndReleasesItsConnection() throws Exception {
        // three-byte characters after "ab": one of them straddles the first 1024-byte read
        StringBuilder text = new StringBuilder("ab");
        // 2 + 400 × 3 = 1,202 bytes. The first 1,024 bytes end two bytes into the 341st '龙'.
        for (int i = 0; i < 400; i++) text.append('龙');
        server.createContext("/long", ex -> reply(ex, 200, text.toString().getBytes(StandardCharsets.UTF_8)));
        // Decoding each read on its own would break the split character. The whole text must
        // match.
        assertEquals(text.toString(), HttpUtils.postJson(base + "/long", null).body);

        // Backlog 1 on loopback. This raw socket checks what happens to the connection after the
        // response.
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // get blocks until it has a response, so it runs on its own thread.
            new Thread(() -> HttpUtils.get("http://127.0.0.1:" + raw.getLocalPort() + "/", null)).start();
            try (Socket socket = raw.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Skips the request headers up to the blank line.
                while (!request.readLine().isEmpty()) { }
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes());
                socket.setSoTimeout(5000);
                // -1 means the client closed its side after reading the two bytes. A connection
                // held open would trip the 5 s timeout instead.
                assertEquals(-1, socket.getInputStream().read());
            }
        }
    }

    @Test
    public void gzipBodyIsReadBack() throws Exception {
        // asking for gzip itself, the client leaves the body encoded for the reader
        Request request = new Request.Builder().url(base + "/gzip").header("Accept-Encoding", "gzip").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The lines come back joined without the newline, so the reader drops line breaks.
            assertEquals("第一行第二行", OkHttpUtils.readResponseBody(response));
        }
    }
}
