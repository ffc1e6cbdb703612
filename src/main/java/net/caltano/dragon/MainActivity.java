/*
 * Hosts the app's screens as fragments and routes every incoming URI to one of them. handleUri
 * sends http and https links to an in-app web fragment and anything else to handleDeepLink, which
 * switches on the link's "target" parameter to open fragments, start third-party logins, dispatch
 * rewards or launch other apps. onCreate builds the shared helpers (home pager, user context, app
 * config, config updater) that these later callbacks rely on, then shows either home or login
 * depending on login state. Touch events are counted into two counters that are seeded from the
 * user context at creation and written back on pause and destroy.
 */
package net.caltano.dragon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.dorvalio.sdk.IAdSdk;
import com.dorvalio.sdk.kuaishou.InitSdk;

import java.util.Map;

import net.caltano.ads.conf.AdSpot;
import net.caltano.ads.conf.AdsConfig;
import net.caltano.c.BaseActivity;
import net.caltano.check.touch.TouchChecker;
import net.caltano.conf.AdConfig;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.DeepLinkPlug;
import net.caltano.conf.ads.InstallMonitor;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.update.ConfigUpdater;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.account.BindPhoneFragment;
import net.caltano.dragon.account.LoginFragment;
import net.caltano.dragon.games.GamesFragment;
import net.caltano.dragon.wallet.history.HistoryFragment;
import net.caltano.dragon.invite.InviteShareFragment;
import net.caltano.dragon.home.bonus.BonusListFragment;
import net.caltano.dragon.book.AppInfoFragment;
import net.caltano.dragon.book.BookListFragment;
import net.caltano.dragon.guide.ConnectFragment;
import net.caltano.dragon.guide.LoadingFragment;
import net.caltano.dragon.lottery.LotteryFragment;
import net.caltano.dragon.reward.RewardFragment;
import net.caltano.dragon.withdraw.WithdrawFragment;
import net.caltano.dragon.bill.BillFragment;
import net.caltano.json.ObjectFactory;
import net.caltano.openid.AlipayLogin;
import net.caltano.openid.OpenIdCallback;
import net.caltano.openid.QqLogin;
import net.caltano.openid.WechatLogin;
import net.caltano.stat.StatCompat;
import net.caltano.stat.StatUtils;
import net.caltano.util.AppLauncher;
import net.caltano.util.AppUpdateUtils;
import net.caltano.view.web.UrlWebFragment;

public class MainActivity extends BaseActivity implements OpenIdCallback {

    /**
     * Created once in onCreate and reused by startHome and by several link targets; back presses
     * are offered to it before the activity handles them.
     */
    private MainPager homeFragment;
    private ObjectFactory jsonManager;
    private UserContext userManager;
    private AppConfig sessionManager;
    private ConfigUpdater updateManager;

    /**
     * Wall-clock milliseconds of the last onPause, or 0 before the first pause; onResume compares
     * it with the current time.
     */
    private long pausedAt;

    /**
     * Ensures the splash activity is launched at most once per activity instance.
     */
    private boolean splashShown;

    /**
     * Seeded from the user context in onCreate, incremented for every dispatched touch event, and
     * saved back in onPause and onDestroy.
     */
    private int downTouchCount, moveTouchCount;

    private void handleDeepLink(Uri uri, String source) {
        // String.valueOf turns a missing target into the text "null", so the switch never receives
        // null; an absent or unknown target matches no case and the link does nothing.
        switch (String.valueOf(uri.getQueryParameter("target"))) {
            case "net_failed":
                showFadeFragment(new ConnectFragment());
                break;
            case "start":
                startHome();
                break;
            case "skip":
                new UserRequest(this).requestAutoMode(false);
                break;
            case "guide":
                homeFragment.showHomeTab();
                break;
            case "user_agreement":
                pushFragment(UrlWebFragment.newInstance(ApiUrls.agreementUrl));
                break;
            case "privacy":
                pushFragment(UrlWebFragment.newInstance(ApiUrls.privacyUrl));
                break;
            case "user_agreement_page":
                AppLauncher.openUrl(this, ApiUrls.agreementUrl, getPackageName());
                break;
            case "privacy_page":
                AppLauncher.openUrl(this, ApiUrls.privacyUrl, getPackageName());
                break;
            case "sale":
                try {
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // "pos", so such links are dropped without showing anything.
                    int position = Integer.parseInt(uri.getQueryParameter("pos"));
                    sessionManager.showSale(position);
                } catch (NumberFormatException e) {
                    // no cell to sell
                }
                break;
            case "home":
                homeFragment.selectTab(0);
                break;
            case "games":
                // Only the exact value "false" makes the games screen non-cancelable; a missing
                // parameter or any other value gives true. Example: cancelable=false gives false,
                // cancelable=0 gives true.
                boolean cancelable = !"false".equals(uri.getQueryParameter("cancelable"));

                addFragment(new GamesFragment().setFinishOnDestroy(cancelable));
                break;
            case "games_history":
                addFragment(new HistoryFragment());
                break;
            case "book":
                showFadeFragment(new BookListFragment());
                break;
            case "bonus":
                addFragment(new BonusListFragment());
                break;
            case "lottery":
                showFadeFragment(new LotteryFragment());
                break;
            case "sign":
                showFadeFragment(new RewardFragment());
                break;
            case "help":
                addFragment(new AppInfoFragment());
                break;
            case "wechat":
                WechatLogin.getInstance(this, AdConfig.wechatAppId).login(this);
                break;
            case "qq":
                QqLogin.getInstance(this, AdConfig.gdtAppId).login(this, this);
                break;
            case "alipay":
                AlipayLogin.getInstance().login(this, this);
                break;
            case "share":
                showFadeFragment(new InviteShareFragment());
                break;
            case "qq_group":
                DeepLinkRegistry.joinQqGroup(this, userManager.getQqGroupUrl());
                break;
            case "history":
                addFragment(new BillFragment());
                break;
            case "phone":
                showFragment(new BindPhoneFragment());
                break;
            case "withdraw":
                addFragment(new WithdrawFragment());
                break;
            case "sign_out":
                signOut();
                break;
            case "reward":
                RewardTask task = new RewardTask();
                // The task is populated from the link's data by the object factory before it is
                // handed to the dispatcher.
                jsonManager.fillFromUri(uri, task);
                RewardDispatcher.dispatch(this, task);
                break;
            case "update":
                if (AppUpdateUtils.isUpdateAvailable(this)) {
                    updateManager.reportGameLevel();
                } else {
                    displayDialog(AppUpdateUtils.createUpdateDialog());
                }
                break;
            case "contact":
                pushFragment(UrlWebFragment.newInstance(ApiUrls.contactUrl));
                break;
            case "cancellation":
                new UserRequest(this).requestCancellation();
                break;
            case "cancellation_confirm":
                new UserRequest(this).confirmCancellation();
                break;
            case "install":
                String pkgName = uri.getQueryParameter("pkg");
                // Keys of this map are looked up with the link's "pkg" parameter, and values are
                // what AppLauncher opens.
                Map<String, String> installedAds = AdsConfig.getInstance(this).getInstallAdPkgs();

                boolean handled = false;
                String checkMatch = uri.getQueryParameter("match");
                // The matching scan runs only with match=true and at least two entries; it opens
                // the first value, in map iteration order, that canOpen accepts and stops there.
                if (installedAds.size() > 1 && "true".equals(checkMatch)) {
                    for (String key : installedAds.keySet()) {
                        String value = installedAds.get(key);
                        if (AppLauncher.canOpen(this, value)) {
                            AppLauncher.open(this, value);
                            handled = true;
                            break;
                        }
                    }
                }
                if (!handled) {
                    if (!installedAds.isEmpty()) {
                        String ad = installedAds.get(pkgName);
                        if (ad == null) {
                            ad = installedAds.values().iterator().next();
                        }
                        AppLauncher.open(this, ad);
                    } else {
                        // just open match app by market
                        AppLauncher.open(this, "market://details?id=" + pkgName);
                    }
                }
                break;
        }
    }

    /**
     * Casts whatever BaseActivity's getInstance returns, so callers must only use it while that
     * instance is a MainActivity.
     */
    public static MainActivity getCurrent() {
        return (MainActivity) getInstance();
    }

    /**
     * Clears the user data, then the app and ad configs, and only then exits, so no stored state
     * survives into the next launch.
     */
    private void signOut() {
        userManager.setUserInfo(null);
        userManager.clearAll();
        AppConfig.getInstance(this).reset();
        AdsConfig.getInstance(this).clearAll();
        exitApp();
    }

    /**
     * splashShown is set before the login and video checks, so a failed check is not retried later
     * in this activity's life.
     */
    private void showSplashIfLoggedIn() {
        if (!splashShown) {
            splashShown = true;
            if (userManager.isVideoEnabled() && userManager.isLoggedIn()) {
                StatCompat.init(this);
                AppLauncher.launch(this, SplashActivity.class);
            }
        }
    }

    private void saveTouchCounts() {
        userManager.setEventDown(downTouchCount);
        userManager.setEventMove(moveTouchCount);
    }

    @Override
    protected void handleUri(Uri uri, String source) {
        super.handleUri(uri, source);
        // Web schemes stay inside the app as a web fragment; every other scheme is treated as an
        // app link.
        switch (uri.getScheme()) {
            case "http":
            case "https":
                pushFragment(UrlWebFragment.newInstance(uri.toString()));
                break;
            default:
                handleDeepLink(uri, source);
        }
    }

    @Override
    public void onAuthResult(String type, String platform, String code) {
        // Both values being null signals a failed authorization; the toast says binding failed
        // when a user is already logged in and login failed otherwise.
        if (platform == null && code == null) {
            if (userManager.isLoggedIn()) {
                showToast("绑定失败");
            } else {
                showToast("登录失败");
            }
        } else {
            UserRequest request = new UserRequest(this);
            request.login(type, platform, code);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is handed to TouchChecker, with no view, before it is counted.
        TouchChecker.getInstance(this).onTouch(null, event);

        // Only ACTION_DOWN counts as a down; every other action, including UP and CANCEL, goes to
        // the move counter. Example: a plain tap of down then up adds 1 to each counter.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTouchCount++;
        } else {
            moveTouchCount++;
        }
        return super.dispatchTouchEvent(event);
    }

    public void startHome() {
        // The home pager becomes the content and a loading fragment is then shown above it.
        replaceFragment(homeFragment);
        showFragment(new LoadingFragment());
        Log.d("MainActivity", "start");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The pager gets the first chance to consume back; the default behaviour runs only when it
        // declines.
        if (!homeFragment.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are reported through StatCompat rather than crashing; fields assigned
        // after the failing step stay null.
        try {
            DeepLinkPlug.init();
            IAdSdk.setActivity(this);
            jsonManager = new ObjectFactory(this);
            homeFragment = new MainPager();
            userManager = UserContext.getInstance(this);
            sessionManager = AppConfig.getInstance(this);
            updateManager = new ConfigUpdater(this);

            if (userManager.isLoggedIn()) {
                startHome();
                showSplashIfLoggedIn();
                updateManager.reportUsage();
            } else {
                replaceFragment(new LoginFragment());
            }
            // The counters are restored after the screen choice, so they continue from the totals
            // saved in a previous session.
            downTouchCount = userManager.getEventDown();
            moveTouchCount = userManager.getEventMove();

            // Called only so that the install monitor instance gets created with this activity.
            InstallMonitor.getInstance(this);
        } catch (Exception e) {
            StatCompat.reportError(e);
        }
        // Sits outside the try block, so the launch is counted even when setup threw.
        AdsConfig.getInstance(this).incrementLaunchCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveTouchCounts();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links delivered to an already running activity are routed through the registry with the
        // source "intent".
        if (intent != null && intent.getData() != null) {
            DeepLinkRegistry.openUri(this, intent.getData(), "intent");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.pause();
        // Recorded after pausing the app config so onResume can measure how long the app was away.
        pausedAt = System.currentTimeMillis();
        StatCompat.onPause(this);
        saveTouchCounts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 100 are handled here.
        if (requestCode == 100) {
            // Device info is reloaded only when no IMEI was known before; if one becomes
            // available, the SDK init and cached ad spots are discarded so they are created again.
            if (TextUtils.isEmpty(StatUtils.getImei())) {
                StatUtils.loadDeviceInfo(this);
                if (!TextUtils.isEmpty(StatUtils.getImei())) {
                    // reset init for load device id.
                    InitSdk.reset();
                    AdSpot.clearInstances();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionManager.resume();
        // 600000 ms is 10 minutes. Example: paused at time T and resumed at T plus 11 minutes, a
        // logged-in user sees the loading fragment again; the pausedAt check skips the first
        // resume after creation.
        if (pausedAt > 0 && pausedAt + 600000L < System.currentTimeMillis()) {
            if (userManager.isLoggedIn()) {
                showFragment(new LoadingFragment());
            }
        }
        StatCompat.onResume(this);
        // Installed ad apps are rechecked on every resume, since they may have been installed
        // while the app was in the background.
        InstallMonitor.getInstance(this).checkInstalledAds(this);
    }
}
