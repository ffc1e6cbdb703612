// Stand-in for the Alipay sign-in service: answers a login with this install's Alipay id and a new code
// (no real sign-in; the app signs in with them at its own server).
package net.caltano.openid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AlipayLogin {
    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static AlipayLogin instance;

    public static synchronized AlipayLogin getInstance() {
        if (instance == null) {
            instance = new AlipayLogin();
        }
        return instance;
    }

    public void login(Activity activity, final OpenIdCallback callback) {
        final String code = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuthResult("alipay", OPEN_ID, code));
    }
}
