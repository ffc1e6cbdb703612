// Stand-in for the kwai file downloader's entry point (obfuscated q): makes tasks (a_2) and keeps
// the started ones until they are cleared.
package com.kwai.filedownloader;

import android.content.Context;

import com.kwai.filedownloader.download.b;
import com.kwai.filedownloader.services.c;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class q {
    private static final q INSTANCE = new q();
    // started tasks by id
    final Map<Integer, a_2> tasks = new ConcurrentHashMap<>();

    public static q a() {
        return INSTANCE;
    }

    /** Init: the settings (connection creator, downloads at once) the engine works with. */
    public static void a(Context context, c.a_2 settings) {
        b.a().b(settings);
    }

    /** A new task for the url. */
    public a_2 a(String url) {
        return new a_2(url);
    }

    /** Forgets the task (cancels it if it still runs) and deletes its partial file. */
    public void a(int id, String path) {
        a_2 task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
        if (path != null) {
            File temp = new File(path + a_2.TEMP_SUFFIX);
            if (temp.isFile()) {
                temp.delete();
            }
        }
    }
}
