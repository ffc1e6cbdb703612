package net.caltano.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.e.download.DownloadConfig;
import com.e.download.DownloadListener2;
import com.e.download.DownloadManager;
import com.e.download.DownloadNotifier;
import com.e.download.DownloadTask;
import com.e.download.TaskCallback;

import java.io.File;

/**
 * Apk downloads (through com.e.download) and installs, and installed-package checks.
 */
public class AppListHelper {
    private static final String TAG = "AppListHelper";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Downloads the apk at url and installs it. The bar gets setMax(total) and
     * incrementProgressBy(delta): absolute progress for a plain bar, increments for
     * DownloadProgressBar.
     */
    public static void download(Context context, String url, final ProgressBar progressBar) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        DownloadTask.TaskBuilder builder = new DownloadTask.TaskBuilder(url)
                .setFileName(getApkFile(context, url).getName());
        DownloadManager.getInstance().submit(builder, new DownloadListener2() {
            private int max;
            private int shown;

            private void show(int progress, int total) {
                if (total > 0 && total != max) {
                    max = total;
                    progressBar.setMax(total);
                }
                if (progress > shown) {
                    progressBar.incrementProgressBy(progress - shown);
                    shown = progress;
                }
            }

            @Override
            public void onProgress(DownloadTask downloader, int progress, int total) {
                show(progress, total);
            }

            @Override
            public void onBlockComplete(final DownloadTask downloader, int soFar, int total) {
                // the whole file is written: finishing the task (after this event) sends onCompleted
                show(soFar, total);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance().stopTask(downloader.getId());
                    }
                });
            }

            @Override
            public void onBlockStart(DownloadTask downloader, int soFarBytes, int totalBytes) {
            }

            @Override
            public void onCanceled(DownloadTask downloader) {
            }

            @Override
            public void onCompleted(DownloadTask downloader) {
                installApk(appContext, new File(downloader.getFileName()));
            }

            @Override
            public void onError(DownloadTask downloader, Throwable error) {
                Log.w(TAG, "download failed: " + downloader.getUrl(), error);
            }

            @Override
            public void onHeaderReceived(DownloadTask downloader, String fileName, boolean resume,
                    int downloadedBytes, int totalBytes) {
                show(downloadedBytes, totalBytes);
            }

            @Override
            public void onPrepared(DownloadTask downloader) {
            }

            @Override
            public void onStarted(DownloadTask downloader) {
            }

            @Override
            public void onRetry(DownloadTask downloader, int soFarBytes, int totalBytes) {
            }

            @Override
            public void onPaused(DownloadTask downloader) {
            }

            @Override
            public void onAborted(DownloadTask downloader) {
                Log.w(TAG, "no room for " + downloader.getUrl());
            }
        });
    }

    /** Where the apk of url is (or will be) downloaded. */
    public static File getApkFile(Context context, String url) {
        File dir = DownloadConfig.getCacheDir();
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + ".apk");
    }

    /** True when any of the packages is installed. */
    public static boolean hasInstalled(Context context, String[] packageNames) {
        if (packageNames != null) {
            for (String packageName : packageNames) {
                if (AppLauncher.isInstalled(context, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInstalled(Context context, String[] packageNames) {
        return hasInstalled(context, packageNames);
    }

    /** Opens the package installer on the apk. */
    public static void installApk(Context context, File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (RuntimeException e) {
                // no file provider for this file
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_TYPE);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot install " + file, e);
        }
    }

    /**
     * The app's receiver of download events (MainApplication hands it to DownloadManager.init and
     * DownloadConfig.setCallback): messages are toasted, task events logged.
     */
    public static class DownloadEvents implements TaskCallback, DownloadNotifier {
        private final Context context;

        public DownloadEvents(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void display(Context context, String text) {
            Toast.makeText(context != null ? context : this.context, text, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTaskFinished(DownloadTask task) {
            Log.d(TAG, "onTaskFinished " + task.getUrl());
        }

        @Override
        public void onTaskRemoved(int id) {
            Log.d(TAG, "onTaskRemoved " + id);
        }

        @Override
        public void onTaskNotify(DownloadTask task, boolean firstTime) {
            Log.d(TAG, "onTaskNotify " + task.getUrl());
        }

        @Override
        public void onTaskError(DownloadTask task) {
            Log.d(TAG, "onTaskError " + task.getUrl());
        }

        @Override
        public void onTaskPaused(DownloadTask task) {
            Log.d(TAG, "onTaskPaused " + task.getUrl());
        }

        @Override
        public void onFileSelected(File file) {
            Log.d(TAG, "onFileSelected " + file);
        }

        @Override
        public void onMessage(String message) {
            display(context, message);
        }
    }
}
