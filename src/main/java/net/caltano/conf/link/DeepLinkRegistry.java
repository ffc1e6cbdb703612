package net.caltano.conf.link;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.caltano.base.MainApplication;
import net.caltano.c.BaseActivity;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.task.RewardTask;
import net.caltano.dragon.MainActivity;
import net.caltano.util.AppLauncher;

/**
 * Opens the app's links: gydragon://action?target=X goes to the running activity's handleUri,
 * gydragon://system/... is done here, gydragon://name/... goes to the handler registered as name,
 * http(s) opens a web page (the activity's handleUri), any other link goes to AppLauncher.
 */
public class DeepLinkRegistry {

    public interface DeepLinkHandler {
        String getName();

        /** 0 = done, -1 = not. */
        int handleUri(Context context, Uri uri, String source);
    }

    /**
     * Keyed by handler name. Registering another handler under the same name replaces the first.
     */
    private static final Map<String, DeepLinkHandler> handlers = new HashMap<>();

    public static void register(DeepLinkHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    /**
     * A page name, a gydragon:// link, an http(s) url or an intent uri; empty does nothing.
     */
    public static void open(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Any colon marks a uri (a scheme or an intent uri). A bare word is a page name.
        if (link.contains(":")) {
            openUri(context, Uri.parse(link), "open");
        } else {
            openPage(context, link);
        }
    }

    public static void openPage(Context context, String page) {
        // The page name is encoded so characters such as & or = stay inside the target parameter.
        openUri(context, Uri.parse("gydragon://action?target=" + Uri.encode(page)), "page");
    }

    public static void openDeepLink(Context context, String link) {
        openUrl(context, link, "deeplink");
    }

    public static void openUrl(Context context, String url, String source) {
        if (!TextUtils.isEmpty(url)) {
            openUri(context, Uri.parse(url), source);
        }
    }

    public static void openUri(Context context, Uri uri, String source) {
        String scheme = uri.getScheme();
        if ("gydragon".equals(scheme)) {
            String host = uri.getHost();
            if ("action".equals(host)) {
                toActivity(context, uri, source);
            } else if ("system".equals(host)) {
                handleSystem(context, uri);
            } else {
                // A host with no registered handler is dropped without notice, and the handler's
                // return code is not used.
                DeepLinkHandler handler = handlers.get(host);
                if (handler != null) {
                    handler.handleUri(context, uri, source);
                }
            }
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            toActivity(context, uri, source);
        } else {
            // Every other scheme, intent uris included, goes to AppLauncher as text.
            AppLauncher.open(context, uri.toString());
        }
    }

    // The running activity handles it; with none, MainActivity starts with the link as its data.
    private static void toActivity(Context context, Uri uri, String source) {
        if (!BaseActivity.dispatchUri(uri, source)) {
            Intent intent = new Intent(context, MainActivity.class).setData(uri);
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static void handleSystem(Context context, Uri uri) {
        // valueOf turns a null path into "null", so startsWith needs no null check.
        String path = String.valueOf(uri.getPath());
        if (path.startsWith("/copy")) {
            // the callers show their own toast
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", uri.getQueryParameter("value")));
        } else if (path.startsWith("/clean")) {
            MainApplication.clearCaches(context);
        }
    }

    /**
     * "check_offline": pays the offline earnings since the last pause, once.
     */
    public static void dispatch(Context context, String action) {
        // Does nothing unless an activity is running.
        if ("check_offline".equals(action) && BaseActivity.getInstance() != null) {
            double score = AppConfig.getInstance(context).getOfflineScore();
            // Nothing is offered when no offline score has built up.
            if (score > 0) {
                RewardTask task = new RewardTask();
                task.setType(RewardTask.TYPE_OFFLINE);
                task.setScore(score);
                task.setTitle("离线收益");
                task.setButton("领取奖励");
                RewardDispatcher.dispatch(context, task);
            }
        }
    }

    public static void joinQqGroup(Context context, String url) {
        // valueOf keeps Uri.parse away from a null url. The empty check below still rejects that
        // case.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url)));
        // The same toast covers both a missing url and a link that no installed app resolves.
        if (TextUtils.isEmpty(url) || intent.resolveActivity(context.getPackageManager()) == null) {
            BaseActivity.showToast("未安装手机QQ或安装的版本不支持");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
