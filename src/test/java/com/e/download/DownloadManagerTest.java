package com.e.download;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import net.caltano.dragon.AppHarness;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadManagerTest extends AppHarness {

    @Test
    public void submittedUrlDownloadsWithProgressToItsFile() throws Exception {
        byte[] data = new byte[300_000];
        Arrays.fill(data, (byte) 7);
        data[data.length - 1] = 9;
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/game.apk", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });
        files.start();
        try {
            List<String> events = new ArrayList<>();
            int[] progress = new int[2];
            DownloadListener2 listener = new RecordingListener() {
                @Override
                public void onProgress(DownloadTask task, int soFar, int total) {
                    progress[0] = soFar;
                    progress[1] = total;
                }

                @Override
                public void onHeaderReceived(DownloadTask task, String name, boolean resume, int done, int total) {
                    events.add("header " + name + " " + total);
                }

                @Override
                public void onBlockComplete(DownloadTask task, int soFar, int total) {
                    events.add("written " + total);
                    // finishing the task, as the app does, after this event
                    new Handler(Looper.getMainLooper()).post(() -> DownloadManager.getInstance().stopTask(task.getId()));
                }

                @Override
                public void onCompleted(DownloadTask task) {
                    events.add("completed " + task.getFileName());
                }
            };
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
            int id = DownloadManager.getInstance().submit(new DownloadTask.TaskBuilder(url).setFileName("game.apk"), listener);
            waitFor(() -> events.size() == 3);
            File file = new File(DownloadConfig.getCacheDir(), "game.apk");
            assertEquals(Arrays.asList("header game.apk " + data.length, "written " + data.length,
                    "completed " + file.getPath()), events);
            assertEquals(data.length, progress[0]);
            assertEquals(data.length, progress[1]);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            assertTrue(DownloadManager.getInstance().getTask(id) == null);
        } finally {
            files.stop(0);
        }
    }

    private abstract static class RecordingListener extends DownloadListener2 {
        @Override public void onBlockStart(DownloadTask task, int start, int end) { }
        @Override public void onCanceled(DownloadTask task) { }
        @Override public void onError(DownloadTask task, Throwable error) { throw new AssertionError(error); }
        @Override public void onPrepared(DownloadTask task) { }
        @Override public void onStarted(DownloadTask task) { }
        @Override public void onRetry(DownloadTask task, int times, int total) { }
        @Override public void onPaused(DownloadTask task) { }
        @Override public void onAborted(DownloadTask task) { throw new AssertionError("aborted"); }
    }
}
