package net.caltano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import com.softmgr.apk.ApkUtils;

/**
 * Starts other apps and pages. A link is a URL, an "intent:" uri or an Intent.toURI() string
 * ("...#Intent;...;end"), parsed with Intent.parseUri.
 */
public class AppLauncher {

    private static Intent parse(String link) throws Exception {
        return Intent.parseUri(link, 0);
    }

    public static boolean canOpen(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            return context.getPackageManager().resolveActivity(parse(link), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canOpenDeepLink(Context context, String deepLink) {
        return canOpen(context, deepLink);
    }

    /** The package the intent goes to, or null when nothing handles it. */
    public static String getPackageName(Context context, Intent intent) {
        if (intent.getPackage() != null) {
            return intent.getPackage();
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        if (intent.getData() != null && "file".equals(intent.getData().getScheme())) {
            // an apk to install: the package it holds
            return ApkUtils.getPackageName(context, intent.getData().getPath());
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the link in a new task; false when it can't be parsed or nothing opens it. */
    public static boolean launch(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            Intent intent = parse(link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // through the application, which hands each started intent to its IntentHandler
            context.getApplicationContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launch(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void open(Context context, String link) {
        launch(context, link);
    }

    public static boolean openDeepLink(Context context, String deepLink) {
        return launch(context, deepLink);
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url, null);
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * Opens the url in a browser. applicationId (Browser.EXTRA_APPLICATION_ID) names the app that
     * asks, so the browser reuses that app's window, as URLSpan does.
     */
    public static void openUrl(Context context, String url, String applicationId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (applicationId != null) {
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, applicationId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no browser
        }
    }
}
