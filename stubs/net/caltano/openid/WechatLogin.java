// Stand-in for the WeChat sign-in service: answers a login with this install's WeChat id and a new code
// (no real sign-in; the app signs in with them at its own server).
package net.caltano.openid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WechatLogin {
    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static WechatLogin instance;

    private WechatLogin() {
    }

    public static synchronized WechatLogin getInstance(Context context, String appId) {
        if (instance == null) {
            instance = create(context, appId);
        }
        return instance;
    }

    public static WechatLogin create(Context context, String appId) {
        return new WechatLogin();
    }

    public void login(final OpenIdCallback callback) {
        final String code = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuthResult("wechat", OPEN_ID, code));
    }

    /** Starts a login that answers callback. */
    public void setCallback(OpenIdCallback callback) {
        login(callback);
    }
}
