package net.caltano.conf.update;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.caltano.c.BaseActivity;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.user.UserRequest;
import net.caltano.util.AppUpdateUtils;

/**
 * Calls to the update server. Its answers go through UserRequest: the latest build ("version",
 * "url") into SharedPreferences "update", ad settings ("ad_config") into AdsConfig, flags ("config")
 * into UserContext.
 */
public class ConfigUpdater {
    private final Context context;
    /**
     * May be null. It goes unchanged to every request except reportGameLevel, which wraps it.
     */
    private final UserRequest.ResponseCallback callback;

    public ConfigUpdater(Context context) {
        this(context, null);
    }

    public ConfigUpdater(Context context, UserRequest.ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void post(String url, Map<String, String> params, UserRequest.ResponseCallback cb) {
        new UserRequest(context, cb).request(url, params);
    }

    /** Heartbeat at start-up; the answer tells the latest build. */
    public void reportUsage() {
        post(ApiUrls.heartUrl, new HashMap<String, String>(), callback);
    }

    /** Reports the game level for the latest build, then offers it. */
    public void reportGameLevel() {
        Map<String, String> params = new HashMap<>();
        params.put("level", "" + AppConfig.getInstance(context).getCurrentLevel());
        post(ApiUrls.latestUrl, params, new UserRequest.ResponseCallback() {
            @Override
            public void onError(int code) {
                // Only on success is the dialog offered. By then UserRequest has already saved any
                // "version" and "url" from the answer.
                if (code >= 0) {
                    BaseActivity.showInfoDialog(AppUpdateUtils.createUpdateDialog());
                }
                // The caller's callback is still told the code, whatever the outcome.
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    public void requestAdConfig() {
        post(ApiUrls.activeUrl, new HashMap<String, String>(), callback);
    }

    /** After the user agreed: the login flags. */
    public void requestExtraConfig() {
        post(ApiUrls.agreeUrl, new HashMap<String, String>(), callback);
    }
}
