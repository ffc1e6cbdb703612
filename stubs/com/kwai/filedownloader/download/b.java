// Stand-in for the kwai file downloader's download manager (obfuscated download.b): holds the
// settings (services.c.a_2) in use and the threads the engine downloads on.
package com.kwai.filedownloader.download;

import com.kwai.filedownloader.services.c;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class b {
    private static final b INSTANCE = new b();
    private c.a_2 settings;
    private ThreadPoolExecutor pool;

    public static b a() {
        return INSTANCE;
    }

    /** Swaps the settings; downloads already running or queued finish on the old threads. */
    public synchronized void b(c.a_2 settings) {
        if (pool != null) {
            pool.shutdown();
        }
        int n = Math.max(1, settings.maxRunning);
        pool = new ThreadPoolExecutor(n, n, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> {
                    Thread thread = new Thread(r, "filedownloader");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        this.settings = settings;
    }

    // used by the engine (a_2)
    public synchronized void execute(Runnable download) {
        if (pool == null) {
            throw new IllegalStateException("downloader not initialised");
        }
        pool.execute(download);
    }

    // used by the engine (a_2); null until initialised or when none was set
    public synchronized com.kwai.filedownloader.f.c.b creator() {
        return settings == null ? null : settings.creator;
    }
}
