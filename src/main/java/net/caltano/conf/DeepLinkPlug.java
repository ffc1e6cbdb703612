/*
 * Registers four handlers with DeepLinkRegistry once per process, guarded by sInited. Three of
 * them extend ConfigDeepLinkHandler and map the names "account", "game" and "ads" to the config
 * models returned by getInstance. The fourth, "web", opens a URL taken from the link.
 */
package net.caltano.conf;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.user.UserContext;
import net.caltano.util.AppLauncher;

@Keep
public class DeepLinkPlug {

    private static boolean sInited = false;

    /**
     * Calls after the first one register nothing, so handlers are not added twice.
     */
    public static void init() {
        if (!sInited) {
            DeepLinkRegistry.register(new AccountPlugin());
            DeepLinkRegistry.register(new GamePlugin());
            DeepLinkRegistry.register(new AdsPlugin());
            DeepLinkRegistry.register(new WebPlugin());
            sInited = true;
        }
    }

    public static class AdsPlugin extends ConfigDeepLinkHandler {
        @Override
        public String getName() {
            return "ads";
        }

        @Override
        protected BaseModel createModel(Context context) {
            return AdsConfig.getInstance(context);
        }
    }

    public static class GamePlugin extends ConfigDeepLinkHandler {

        @Override
        public String getName() {
            return "game";
        }

        @Override
        protected BaseModel createModel(Context context) {
            return AppConfig.getInstance(context);
        }
    }

    public static class AccountPlugin extends ConfigDeepLinkHandler {
        @Override
        public String getName() {
            return "account";
        }

        @Override
        protected BaseModel createModel(Context context) {
            return UserContext.getInstance(context);
        }
    }

    public static class WebPlugin implements DeepLinkRegistry.DeepLinkHandler {

        @Override
        public int handleUri(Context context, Uri uri, String action) {
            String url = uri.getQueryParameter("url");
            // Placeholders in the URL are filled in from the user context before launching.
            url = UserContext.getInstance(context).replacePlaceholders(url);
            // Follows the handler convention of 0 for success and -1 for failure.
            if (AppLauncher.launch(context, url)) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public String getName() {
            return "web";
        }
    }
}
