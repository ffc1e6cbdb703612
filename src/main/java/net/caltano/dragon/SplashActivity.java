/*
 * Shows a full-screen splash ad from one of several ad networks and closes itself on timeout,
 * skip, dismissal or click. onCreate posts message 1 after 10 ms; handleMessage then runs
 * loadSplashAd, which picks a network round-robin from the ads config, builds its SDK and posts a
 * 3-second timeout as message 0. onPresent cancels that timeout once an ad is shown, and onError
 * tries a different network from the list. finish removes the pending timeout and dispatches
 * "check_offline" before the fade-out transition.
 */
package net.caltano.dragon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.sdk.ISplashListener;
import com.dorvalio.sdk.ISplashSdk;
import com.dorvalio.sdk.kuaishou.SplashSdk;

import com.softmgr.plugin.PluginLoader;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.AdConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.stat.StatCompat;

public class SplashActivity extends Activity implements Handler.Callback, View.OnClickListener, ISplashListener {

    /**
     * Static so the round-robin position carries over between splash launches within the same
     * process; it holds the index of the next brand to use.
     */
    private static int brandIndex = 0;
    private ISplashSdk splashSdk;
    private ViewGroup splashContainer;
    private TextView skipButton;
    private Handler handler;
    private AdsConfig adsConfig;

    /**
     * The kuaishou SDK is constructed directly while the other brands are loaded by class name
     * through PluginLoader; an unknown or null brand yields null. setBrand lets later callbacks
     * report which network is showing.
     */
    private ISplashSdk createSdk(String brand) {
        ISplashSdk sdk = null;
        if ("gdt".equals(brand)) {
            sdk = (ISplashSdk) PluginLoader.getInstance(this).newInstance("com.dorvalio.sdk.gdt.SplashSdk");
        } else if ("kuaishou".equals(brand)) {
            sdk = new SplashSdk();
        } else if ("baidu".equals(brand)) {
            sdk = (ISplashSdk) PluginLoader.getInstance(this).newInstance("com.dorvalio.sdk.baidu.SplashSdk");
        } else if ("toutiao".equals(brand)) {
            sdk = (ISplashSdk) PluginLoader.getInstance(this).newInstance("com.dorvalio.sdk.toutiao.SplashSdk");
        }
        if (sdk != null) {
            sdk.setBrand(brand);
        }
        return sdk;
    }

    /**
     * Round-robin over the configured list. Example: list [a, b] with brandIndex 2 wraps to 0,
     * returns a and leaves the index at 1. An empty list returns null without touching the index;
     * the log shows the index after incrementing.
     */
    private String pickBrand(String type, String exclude) {
        String[] adList = adsConfig.getAdList(type, exclude);
        String brand = null;
        if (adList.length > 0) {
            if (brandIndex >= adList.length) {
                brandIndex = 0;
            }
            brand = adList[brandIndex];
            brandIndex++;
        }
        Log.d("SplashActivity", "getBrand[" + brandIndex + "]=" + brand);
        return brand;
    }

    private void loadSplashAd() {
        try {
            // Any failure is swallowed so the timeout below is still scheduled and the screen
            // closes after 3 seconds even without an ad.
            String brand = pickBrand("splash", "");
            splashSdk = createSdk(brand);
            initSplashSdk();
        } catch (Exception e) {

        }
        handler.sendEmptyMessageDelayed(0, 3000);
        Log.d("SplashActivity", "fetchSplashAD");
    }

    private void initSplashSdk() {
        // With no SDK nothing is initialized, and only the timeout or the skip button closes the
        // screen.
        if (splashSdk != null) {
            try {
                // Replaces the skip listener set in onCreate with this activity's onClick(View);
                // both just finish.
                skipButton.setOnClickListener(this);
                splashSdk.setSplashListener(this);
                String brand = splashSdk.getBrand();
                // The slot ids are looked up per brand for the "splash" placement.
                String sid = adsConfig.getSid(brand, "splash");
                String aid = adsConfig.getAid(brand, "splash");
                splashSdk.init(this, AdConfig.title, adsConfig.getAdAlert(brand), sid, aid, splashContainer, skipButton);
            } catch (Exception e) {
                Log.e("SplashActivity", e.getMessage(), e);
            }
        }
    }

    @Override
    public void finish() {
        // Removes any pending timeout so the handler cannot call finish a second time.
        handler.removeMessages(0);
        DeepLinkRegistry.dispatch(this, "check_offline");

        // The transition is set before super.finish so the fade-out applies to this close.
        overridePendingTransition(0, R.anim.fade_out_large);
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                finish();
                break;
            case 1:
                loadSplashAd();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick() {
        finish();
        StatCompat.onEvent("ad_click", "@" + splashSdk.getBrand() + ".splash");
        Log.d("SplashActivity", "SplashADClicked");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsConfig = AdsConfig.getInstance(this);
        setContentView(R.layout.activity_splash);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipButton = (TextView) findViewById(R.id.skip_view);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created on the thread running onCreate, so messages are handled on the UI thread.
        handler = new Handler(this);
        // The short delay lets loading start only after onCreate has returned and the layout is
        // set.
        handler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * 广告关闭时回调
     */
    @Override
    public void onDismiss() {
        Log.d("SplashActivity", "SplashADDismissed");
        finish();
    }

    @Override
    public void onError(String msg) {
        // "default" is excluded from the retry list; a reload happens only when the next
        // round-robin brand differs from the failing one. Example: list [gdt, baidu] with gdt
        // failing picks baidu and reloads; otherwise the 3-second timeout closes the screen.
        String brand = pickBrand("splash", "default");
        if (splashSdk != null && !TextUtils.isEmpty(brand) && !brand.equals(splashSdk.getBrand())) {
            splashSdk = createSdk(brand);
            initSplashSdk();
            Log.d("SplashActivity", "reload " + brand);
        }
        Log.d("SplashActivity", "onError " + msg);
    }

    @Override
    public void onPresent() {
        // Once an ad is on screen the timeout is cancelled, so closing is left to dismissal, skip
        // or click.
        handler.removeMessages(0);
        Log.d("SplashActivity", "onPresent");
        // For these two brands the own skip button is hidden.
        if ("baidu".equals(splashSdk.getBrand()) || "toutiao".equals(splashSdk.getBrand())) {
            skipButton.setVisibility(View.GONE);
        }
        StatCompat.onEvent("ad_show", "@" + splashSdk.getBrand() + ".splash");
    }

    /*
     * 倒计时回调，返回广告还将被关闭的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     * @param millisUntilFinished  剩余的时间
     */
    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("SplashActivity", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest second: 2499 ms shows 2 and 2500 ms shows 3.
        skipButton.setText(String.format("点击跳过 %d", Math.round((float) millisUntilFinished / 1000)));
    }

}
