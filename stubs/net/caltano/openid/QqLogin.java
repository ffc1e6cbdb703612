// Stand-in for the QQ sign-in service: answers a login with this install's QQ id and a new code
// (no real sign-in; the app signs in with them at its own server).
package net.caltano.openid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class QqLogin {
    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static QqLogin instance;

    public static synchronized QqLogin getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new QqLogin();
        }
        return instance;
    }

    public void login(Activity activity, final OpenIdCallback callback) {
        final String code = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuthResult("qq", OPEN_ID, code));
    }
}
