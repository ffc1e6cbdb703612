package com.e.download;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import net.caltano.dragon.AppHarness;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class DownloadManagerTest extends AppHarness {

    @Test
    public void submittedUrlDownloadsWithProgressToItsFile() throws Exception {
        // 300,000 bytes with the last one set to 9, so a truncated or zero-filled file fails the
        // byte comparison.
        byte[] data = new byte[300_000];
        data[data.length - 1] = 9;
        // Port 0 takes any free port on loopback.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/game.apk", ex -> {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        files.start();
        List<String> events = new ArrayList<>();
        DownloadListener2 listener = new Events() {
            @Override public void onProgress(DownloadTask task, int soFar, int total) {
                // Only a progress event with soFar equal to total leaves "progress" in the list,
                // and never more than one.
                events.remove("progress");
                if (soFar == total) events.add("progress");
            }
            @Override public void onHeaderReceived(DownloadTask task, String name, boolean resume, int done, int total) {
                events.add("header " + name + " " + total);
            }
            @Override public void onBlockComplete(DownloadTask task, int soFar, int total) {
                // finished after this event, as the app does
                new Handler(Looper.getMainLooper()).post(() -> DownloadManager.getInstance().stopTask(task.getId()));
            }
            @Override public void onCompleted(DownloadTask task) {
                events.add("completed " + task.getFileName());
            }
        };
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
        int id = DownloadManager.getInstance().submit(new DownloadTask.TaskBuilder(url).setFileName("game.apk"), listener);
        try {
            // Header, final progress and completed are the three events expected.
            waitFor(() -> events.size() == 3);
        } finally {
            // The server is stopped even when the wait fails.
            files.stop(0);
        }
        File file = new File(DownloadConfig.getCacheDir(), "game.apk");
        assertEquals(Arrays.asList("header game.apk " + data.length, "progress", "completed " + file.getPath()), events);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // A finished task is no longer held by the manager.
        assertNull(DownloadManager.getInstance().getTask(id));
    }

    @Test
    public void anyStalledTaskCounts() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        List<DownloadTask> failed = new ArrayList<>();
        for (String name : new String[]{"a.apk", "b.apk"}) {
            // Nothing is expected to answer on loopback port 9, so both tasks end in error. The
            // null listener means no callbacks.
            int id = manager.submit(new DownloadTask.TaskBuilder("http://127.0.0.1:9/" + name).setFileName(name), null);
            failed.add(manager.getTask(id));
        }
        // lastActive is set by reflection on each task's inner task to fake how long it has been
        // quiet.
        Field lastActive = com.kwai.filedownloader.a_2.class.getDeclaredField("lastActive");
        lastActive.setAccessible(true);
        try {
            waitFor(() -> failed.get(0).isError() && failed.get(1).isError());
            // one of the two quiet for three minutes, whichever the manager looks at first
            for (DownloadTask stalled : failed) {
                // Each task in turn is made quiet for three minutes, then reset. The check must
                // find a stall wherever it sits in the list.
                lastActive.set(stalled.task, System.currentTimeMillis() - 3 * 60 * 1000);
                assertTrue(manager.hasStalledTask());
                lastActive.set(stalled.task, System.currentTimeMillis());
            }
        } finally {
            // Stopped in finally, so the tasks do not stay in the shared manager for other tests.
            for (DownloadTask task : failed) manager.stopTask(task.getId());
        }
    }

    private abstract static class Events extends DownloadListener2 {
        @Override public void onBlockStart(DownloadTask task, int start, int end) { }
        @Override public void onCanceled(DownloadTask task) { }
        /**
         * An error or abort in the first test fails it here instead of leaving waitFor to time
         * out.
         */
        @Override public void onError(DownloadTask task, Throwable error) { throw new AssertionError(error); }
        @Override public void onPrepared(DownloadTask task) { }
        @Override public void onStarted(DownloadTask task) { }
        @Override public void onRetry(DownloadTask task, int times, int total) { }
        @Override public void onPaused(DownloadTask task) { }
        @Override public void onAborted(DownloadTask task) { throw new AssertionError("aborted"); }
    }
}
