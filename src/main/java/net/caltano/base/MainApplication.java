package net.caltano.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.e.download.DownloadConfig;
import com.e.download.DownloadManager;

import java.io.File;

import net.caltano.util.AppListHelper;
import net.caltano.util.FileUtils;

public class MainApplication extends Application {

    /**
     * Set in onCreate. The static helpers below need it, so they must not run earlier.
     */
    private static MainApplication instance;

    private IntentHandler intentHandler;

    /**
     * Is told of each activity intent started from the application context (ad apps to track).
     */
    public interface IntentHandler {
        void handle(Context context, Intent intent);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public void setIntentHandler(IntentHandler handler) {
        intentHandler = handler;
    }

    /**
     * A file under the app's external files dir (the files dir when there is none).
     */
    public static File getExternalFile(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable.
        File dir = instance.getExternalFilesDir(null);
        if (dir == null) {
            dir = instance.getFilesDir();
        }
        return new File(dir, name);
    }

    public static File getExternalFile(String dir, String name) {
        File folder = getExternalFile(dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    public static void clearCaches(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // listFiles returns null on an I/O error, so nothing is deleted then.
        if (files != null) {
            for (File file : files) {
                FileUtils.delete(file);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppListHelper.DownloadEvents events = new AppListHelper.DownloadEvents(this);
        // The same events object serves as both the download manager's events and the config
        // callback.
        DownloadManager.init(this, new File(getCacheDir(), "download"), events);
        DownloadConfig.setCallback(events);
    }

    @Override
    public void startActivity(Intent intent) {
        // The handler sees each intent before it starts. A null handler skips this step only.
        if (intentHandler != null) {
            intentHandler.handle(this, intent);
        }
        super.startActivity(intent);
    }
}
