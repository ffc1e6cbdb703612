/*
 * Methods the web page calls from script to check, download, install and launch apps or open a
 * browser. Each download gets its own DownloadProgressBar, so progress is reported back to the
 * listener tagged with that download's URL.
 */
package net.caltano.dragon.games;

import android.content.Context;
import android.webkit.JavascriptInterface;

import net.caltano.stat.StatCompat;
import net.caltano.util.AppLauncher;
import net.caltano.util.AppListHelper;

public class JavascriptBridge {

    private Context context;
    private ProgressListener progressListener;

    public JavascriptBridge(Context context, ProgressListener progressListener) {
        // Keeps the application context, not the caller's context.
        this.context = context.getApplicationContext();
        this.progressListener = progressListener;
    }

    @JavascriptInterface
    public int checkAppInstalled(String packageName) {
        boolean installed = AppListHelper.isInstalled(context, new String[]{packageName});
        // Returns 1 or 0 as an int for script callers.
        return installed ? 1 : 0;
    }

    @JavascriptInterface
    public void downloadAndInstall(String url, String packageName) {
        StatCompat.onEvent("games_inst", packageName);
        AppListHelper.download(context, url, new DownloadProgressBar(context, url, progressListener));
    }

    @JavascriptInterface
    public void startApp(String packageName) {
        StatCompat.onEvent("games_start", packageName);
        AppLauncher.launchApp(context, packageName);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        AppLauncher.openBrowser(context, url);
    }
}
