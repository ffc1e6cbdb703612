/*
 * Fetches and installs the app package advertised by an ApiAdInfo. Both public entry points cut
 * the ad URL at "#Intent;" and map the result to a local APK file through AppListHelper. They then
 * pass that file to installFromFile, which reads the package name, records it on the ad, installs
 * the app if it is not yet present and fires the ad's install hook. install also starts a
 * background download when the file is absent. DownloadCallback finishes that path by installing
 * the downloaded file, or by opening the URL when the download failed.
 */
package com.dorvalio.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import com.a.b.c;
import com.softmgr.apk.ApkUtils;
import net.caltano.stat.StatCompat;
import net.caltano.util.AppLauncher;
import net.caltano.util.AppListHelper;

public class ApiCpaAdDownload {
    private static final String TAG = "ApiCpaAdDownload";

    public static boolean install(Context context, ApiAdInfo info) {
        String url = info.getUrl();
        // Everything from the first "#Intent;" marker on is dropped, so only the part before it is
        // downloaded and used to pick the local file.
        if (url.contains("#Intent;")) {
            url = url.substring(0, url.indexOf("#Intent;"));
        }
        File file = AppListHelper.getApkFile(context, url);
        // A cached valid APK is installed right away. An invalid leftover is deleted here because
        // deleteOnFail is true, so the exists check below then starts a fresh download.
        installFromFile(context, file, info, true);
        if (!file.exists()) {
            file.getParentFile().mkdirs();

            HttpDownloader.downLoad(url, file, new DownloadCallback(context, info));
            StatCompat.postEvent("download", "start", file.getName(), url);
            Log.d(TAG, "installFromUrl: " + url);
        } else {
            info.onDownloaded(context);
        }
        return true;
    }

    /**
     * Returns the package name read from the file, or null when the file is not an APK or no name
     * could be read. Only a non-null name leads to installation and onInstall, and a non-APK file
     * is deleted only when deleteOnFail is set.
     */
    private static String installFromFile(Context context, File file, ApiAdInfo info, boolean deleteOnFail) {
        String packageName = null;
        if (ApkUtils.isApk(file)) {
            packageName = ApkUtils.getPackageName(context, file.getAbsolutePath());
            if (!TextUtils.isEmpty(packageName)) {
                info.setPkgName(packageName);
            }
            // An empty but non-null name still gets past this check, even though setPkgName was
            // skipped above.
            if (packageName != null) {
                if (!AppLauncher.isInstalled(context, packageName)) {
                    AppListHelper.installApk(context, file);
                    StatCompat.postEvent("download", "install", file.getName(), packageName);
                }
                info.onInstall(context);
            }
        } else {
            if (deleteOnFail && file != null && file.exists()) {
                file.delete();
            }
        }
        return packageName;
    }

    public static boolean installIfDownloaded(Context context, ApiAdInfo info) {
        String url = info.getUrl();
        if (url.contains("#Intent;")) {
            url = url.substring(0, url.indexOf("#Intent;"));
        }
        File file = AppListHelper.getApkFile(context, url);
        // Passes false, so an invalid file is left in place rather than deleted. The result is
        // true only when a package name was read.
        String pkgName = installFromFile(context, file, info, false);
        return pkgName != null;
    }

    private static class DownloadCallback extends HttpDownloader.AjaxCallback {
        private ApiAdInfo mApiAdInfo;
        private Context mContext;

        public DownloadCallback(Context context, ApiAdInfo cpaAdInfo) {
            // Keeps the application context because the callback runs later on the downloader's
            // thread.
            mContext = context.getApplicationContext();
            mApiAdInfo = cpaAdInfo;
        }

        @Override
        public void callback(String urlStr, File file, c status) {
            // A null file means the download failed, so the ad URL is opened instead.
            if (file != null) {
                mApiAdInfo.onDownloaded(mContext);
                String pkgName = installFromFile(mContext, file, mApiAdInfo, true);
                StatCompat.postEvent("download", "finish", file.getName(), pkgName);
            } else {
                AppLauncher.openUrl(mContext, urlStr);
                StatCompat.onEvent("download", "error", urlStr);
            }

            // The download flag is cleared on both success and failure.
            mApiAdInfo.setDownloadStatus(false);
        }
    }
}
