// Stand-in for the kwai file downloader's task (obfuscated a_2): only the members
// com.e.download.DownloadTask calls. It downloads for real on the engine's threads (download.b)
// through a connection made by the configured creator, into "<file>.temp", renamed when complete,
// and reports to its listener (i) on the main looper.
package com.kwai.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.filedownloader.download.b;
import com.kwai.filedownloader.f.c;
import com.kwai.filedownloader.f.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Status (v()): 0 new, 1 pending, 6 started, 2 connected, 3 progress, 5 retrying; final
 * (d.d.a): -1 completed, -2 paused or canceled, -3 error.
 */
public class a_2 {
    static final String TEMP_SUFFIX = ".temp";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private boolean pathIsDir;
    private boolean force;
    private int retries;
    private Object tag;
    private volatile i listener;
    private final List<String[]> headers = new ArrayList<>();
    private int id;
    private volatile int status;
    private volatile int soFar;
    private volatile int total;
    private volatile String fileName = "";
    private volatile long lastActive = System.currentTimeMillis();
    // bumped by every start and stop: a worker or event of an older run does nothing
    private volatile int run;

    private interface Event {
        void send(i listener);
    }

    a_2(String url) {
        this.url = url;
        this.id = url.hashCode();
    }

    /** Force re-download: when false, an existing target file counts as done. */
    public a_2 a(boolean force) {
        this.force = force;
        return this;
    }

    /** How many times a failed attempt is retried. */
    public a_2 a(int retries) {
        this.retries = retries;
        return this;
    }

    /** The target: a directory (the name comes from the server) when isDir, else the file path. */
    public a_2 a(String path, boolean isDir) {
        this.path = path;
        this.pathIsDir = isDir;
        this.fileName = isDir ? "" : new File(path).getName();
        this.id = (url + "\n" + path).hashCode();
        return this;
    }

    /** The listener; null detaches. */
    public a_2 a(i listener) {
        this.listener = listener;
        return this;
    }

    public void a(Object tag) {
        this.tag = tag;
    }

    /** Adds a request header. */
    public void a(String name, String value) {
        synchronized (headers) {
            headers.add(new String[]{name, value});
        }
    }

    /** Removes the request headers of that name. */
    public void b(String name) {
        synchronized (headers) {
            for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
                if (it.next()[0].equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
        }
    }

    /** Hint to use several connections; this engine downloads over one. */
    public void b(boolean multiple) {
    }

    /** Resets a task that is not running, so it can start again. */
    public synchronized void b() {
        if (!c()) {
            status = 0;
            soFar = 0;
            total = 0;
        }
    }

    /** Busy: pending or running. */
    public boolean c() {
        int s = status;
        return s == 1 || s == 6 || s == 2 || s == 3 || s == 5;
    }

    /** Starts the download unless it is busy (from the beginning). */
    public void e() {
        final int token;
        synchronized (this) {
            if (c()) {
                return;
            }
            token = ++run;
            status = 1;
            soFar = 0;
            total = 0;
            lastActive = System.currentTimeMillis();
        }
        q.a().tasks.put(id, this);
        post(token, l -> l.b(this));
        try {
            b.a().execute(() -> work(token));
        } catch (RuntimeException e) {
            fail(token, e);
        }
    }

    /** Proceeds: starts again unless busy. */
    public void f() {
        e();
    }

    /** Pauses a busy task. */
    public void g() {
        stop(false);
    }

    public int h() {
        return id;
    }

    public String n() {
        return fileName;
    }

    public String o() {
        if (pathIsDir && !TextUtils.isEmpty(fileName)) {
            return new File(path, fileName).getPath();
        }
        return path;
    }

    public int q() {
        return soFar;
    }

    public int s() {
        return total;
    }

    public int v() {
        return status;
    }

    public long w() {
        return lastActive;
    }

    public Object z() {
        return tag;
    }

    void cancel() {
        stop(true);
    }

    private void stop(boolean cancel) {
        final int token;
        synchronized (this) {
            if (!c()) {
                return;
            }
            token = ++run;
            status = -2;
            lastActive = System.currentTimeMillis();
        }
        post(token, cancel ? l -> l.d(this) : l -> l.a(this));
    }

    private void post(final int token, final Event event) {
        MAIN.post(() -> {
            i l = listener;
            if (l != null && run == token) {
                event.send(l);
            }
        });
    }

    private synchronized boolean set(int token, int newStatus) {
        if (run != token) {
            return false;
        }
        status = newStatus;
        lastActive = System.currentTimeMillis();
        return true;
    }

    private void fail(int token, Throwable e) {
        if (set(token, -3)) {
            post(token, l -> l.a(this, e));
        }
    }

    private void work(int token) {
        for (int attempt = 0; set(token, 6); attempt++) {
            try {
                transfer(token);
                return;
            } catch (Throwable e) {
                if (!(e instanceof IOException) || attempt >= retries) {
                    fail(token, e);
                    return;
                }
                if (set(token, 5)) {
                    final int done = soFar;
                    final int all = total;
                    post(token, l -> l.c(this, done, all));
                }
            }
        }
    }

    private void transfer(int token) throws IOException {
        if (!force && !pathIsDir && new File(path).isFile()) {
            finish(token, (int) new File(path).length());
            return;
        }
        c.b creator = b.a().creator();
        if (creator == null) {
            throw new IllegalStateException("no connection creator");
        }
        com.kwai.filedownloader.a.b connection = creator.a(url);
        try {
            synchronized (headers) {
                for (String[] header : headers) {
                    connection.a(header[0], header[1]);
                }
            }
            connection.d();
            int code = connection.e();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String name = pathIsDir ? f.g(connection.a("Content-Disposition")) : fileName;
            name = TextUtils.isEmpty(name) ? String.valueOf(id) : new File(name).getName();
            File target = pathIsDir ? new File(path, name) : new File(path);
            File temp = new File(target.getPath() + TEMP_SUFFIX);
            int length = -1;
            try {
                length = Integer.parseInt(connection.a("Content-Length"));
            } catch (NumberFormatException e) {
                // unknown size
            }
            synchronized (this) {
                if (run != token) {
                    return;
                }
                fileName = target.getName();
                soFar = 0;
                total = length;
                status = 2;
                lastActive = System.currentTimeMillis();
            }
            final String headerName = fileName;
            final int size = length;
            post(token, l -> l.c(this));
            post(token, l -> l.a(this, headerName, false, 0, size));
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.a();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long posted = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (!set(token, 3)) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - posted >= 100) {
                        posted = now;
                        progress(token);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (length >= 0 && soFar < length) {
                throw new IOException("incomplete: " + soFar + " of " + length + " bytes");
            }
            synchronized (this) {
                if (run != token) {
                    return;
                }
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
            }
            progress(token);
            finish(token, soFar);
        } finally {
            connection.f();
        }
    }

    private void progress(int token) {
        final int done = soFar;
        final int all = total;
        post(token, l -> l.a(this, done, all));
    }

    private void finish(int token, int size) {
        synchronized (this) {
            if (run != token) {
                return;
            }
            soFar = size;
            total = size;
            status = -1;
            lastActive = System.currentTimeMillis();
        }
        post(token, l -> l.b(this, size, size));
    }
}
