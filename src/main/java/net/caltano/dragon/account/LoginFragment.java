/*
 * Drives the login screen. On creation it shows a login alert dialog and, when getTimeUpdate is
 * not positive, requests ad configuration. An "agree" URI then starts statistics, may tick the
 * consent box, fetches extra config and schedules an automatic login through the handler. Taps on
 * the WeChat or login button pass a chain of guards (already logged in, login in progress, consent
 * box) before starting either WeChat auth or UserRequest's auto mode. The loggingIn flag is shared
 * by all these paths and is cleared only by onError or a failed auth result.
 */
package net.caltano.dragon.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import net.caltano.conf.AdConfig;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.update.ConfigUpdater;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.openid.OpenIdCallback;
import net.caltano.openid.WechatLogin;
import net.caltano.stat.StatCompat;
import net.caltano.util.AppUpdateUtils;

public class LoginFragment extends BaseFragment implements
        Handler.Callback, View.OnClickListener, UserRequest.ResponseCallback, OpenIdCallback {

    /**
     * Handler message that triggers a silent login; any click or startLogin call removes a pending
     * one before it fires.
     */
    private static final int MSG_AUTO_CLICK = 0x01;

    private Handler handler;
    private CheckBox agreeCheckBox;

    private UserContext userManager;

    /**
     * Set when a login attempt starts and reset by onError or a failed auth result; startLogin
     * sends no new request while it is true.
     */
    private boolean loggingIn = false;
    /**
     * Only the WeChat path sets this, so the five-second in-progress window in onClick counts from
     * the last WeChat attempt.
     */
    private long lastLoginTime;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void onUri(Uri uri, String action) {
        if ("agree".equals(uri.getQueryParameter("action"))) {
            Context context = getContext();
            StatCompat.init(context);
            if (userManager.isAutoAgree()) {
                agreeCheckBox.setChecked(true);
            }
            // 拉取扩展配置
            new ConfigUpdater(context).requestExtraConfig();
            long autoSkip = userManager.getAutoSkip();
            // The delay in milliseconds comes from getAutoSkip; when it elapses, handleMessage
            // calls startLogin(true), unless a click removed the message first.
            handler.sendEmptyMessageDelayed(MSG_AUTO_CLICK, autoSkip);
            AppUpdateUtils.checkPermissions(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler(this);
        view.findViewById(R.id.button_wechat).setOnClickListener(this);
        view.findViewById(R.id.button_login).setOnClickListener(this);
        view.findViewById(R.id.label_privacy).setOnClickListener(this);
        view.findViewById(R.id.label_agreement).setOnClickListener(this);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        if (AdConfig.pathKey.equals("wsdragon")) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_logo_ws);
        }
        userManager = UserContext.getInstance(view.getContext());
        // The consent box starts unticked; only an "agree" URI with isAutoAgree set ticks it.
        agreeCheckBox.setChecked(false);
        showLoginAlert();
        if (userManager.getTimeUpdate() <= 0) {
            // 更新广告配置
            new ConfigUpdater(view.getContext(), this).requestAdConfig();
        }
    }

    @Override
    public boolean consumeBack() {
        if (userManager.isLoggedIn()) {
            DeepLinkRegistry.openPage(getContext(), "start");
        } else if (userManager.isAutoAgree() && !loggingIn) {
            startLogin(true);
        }
        // Back is always consumed, so the back key never leaves this screen by itself; it either
        // opens the start page or, with auto agree, begins a silent login.
        return true;
    }

    @Override
    public void onAuthResult(String type, String platform, String code) {
        // 登录失败
        if (platform == null && code == null) {
            loggingIn = false;
            showToast("登录失败");
            return;
        }
        loggingIn = true;
        new UserRequest(getContext(), this)
                .login(type, platform, code);
    }

    @Override
    public void onError(int code) {
        loggingIn = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_AUTO_CLICK) {
            startLogin(true);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        handler.removeMessages(MSG_AUTO_CLICK);
        int id = v.getId();
        if (id == R.id.label_privacy) {
            DeepLinkRegistry.openPage(v.getContext(), "privacy");
            return;
        }
        if (id == R.id.label_agreement) {
            DeepLinkRegistry.openPage(v.getContext(), "user_agreement");
            return;
        }
        if (userManager.isLoggedIn()) {
            closeFragment();
            return;
        }
        // Example: loggingIn is true and the last WeChat attempt was 3000 ms ago, so the window
        // has not passed and the toast shows; after 6000 ms the tap goes through and a new attempt
        // starts.
        if (loggingIn && lastLoginTime + 5000 > System.currentTimeMillis()) {
            showToast("正在登录中...");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showToast("请认真阅读并同意“用户协议”和“隐私政策”");
            return;
        }
        if (id == R.id.button_login) {
            startLogin(false);
        } else {
            loggingIn = true;
            lastLoginTime = System.currentTimeMillis();
            WechatLogin.create(v.getContext(), AdConfig.wechatAppId).setCallback(this);
        }
    }

    private void showLoginAlert() {
        boolean withDecline = !userManager.isAutoAgree();
        DialogInfo dialogInfo = AppUpdateUtils.createLoginAlert(withDecline);
        showDialog(dialogInfo);
    }

    private void startLogin(boolean silent) {
        handler.removeMessages(MSG_AUTO_CLICK);
        if (!loggingIn) {
            loggingIn = true;
            new UserRequest(getContext(), this).requestAutoMode(silent);
        }
    }

}
