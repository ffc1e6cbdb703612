package net.caltano.ads.conf;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.softmgr.plugin.PluginLoader;
import com.dorvalio.sdk.IJigsawSdk;
import com.dorvalio.sdk.IRewardAdInfo;

import net.caltano.conf.AdConfig;
import net.caltano.stat.StatCompat;

/**
 * Connects the jigsaw plugin SDK to the "reward"/"jigsaw" AdSpot and holds at most one ad, in
 * pendingAd, ready to show.
 */
public class JigsawAdSpot implements
        IJigsawSdk.OnJigsawRewardListener,
        AdSpot.AdSpotListener
{
    private View container;
    private IRewardAdInfo pendingAd;
    private AdSpot loader;
    private IJigsawSdk jigsawSdk;

    /**
     * Any failure is only logged, which can leave loader or jigsawSdk null; registerListener
     * checks for that.
     */
    public JigsawAdSpot(Activity activity, ViewGroup adContainer) {
        container = adContainer;
        try {
            loader = AdSpot.getInstance(activity, "reward", "jigsaw");
            PluginLoader pluginLoader = PluginLoader.getInstance(activity);
            jigsawSdk = (IJigsawSdk) pluginLoader.newInstance("com.dorvalio.sdk.bxm.BxmJigsawSdk");
            jigsawSdk.setAppInfo(activity.getPackageName(), AdConfig.title);
            jigsawSdk.init(activity, adContainer, AdConfig.secretKey, AdConfig.adSlotId);
            Log.d("JigsawAdSpot", "init");
        } catch (Exception e) {
            Log.e("JigsawAdSpot", e.getMessage(), e);
        }
    }

    public void registerListener() {
        if (jigsawSdk != null) {
            try {
                jigsawSdk.setOnJigsawRewardListener(this);
                Log.d("JigsawAdSpot", "load");
            } catch (Exception e) {
                Log.e("JigsawAdSpot", e.getMessage(), e);
            }
        }
    }

    @Override
    public synchronized void onAdsChanged(String group, String spot, boolean isValid) {
        Log.d("JigsawAdSpot", "onAdLoaded" + isValid);
        if (pendingAd == null) {
            IRewardAdInfo ad = (IRewardAdInfo) loader.pollAd(false);
            if (ad != null) {
                pendingAd = ad;
                jigsawSdk.onVideoLoaded();
            } else {
                jigsawSdk.onVideoError(0);
            }
            Log.d("JigsawAdSpot", "onAdLoaded" + pendingAd + this);
        }
    }

    @Override
    public synchronized void loadVideo() {
        if (pendingAd != null) {
            Log.d("JigsawAdSpot", "onVideoLoaded");
            jigsawSdk.onVideoLoaded();
        } else {
            Log.d("JigsawAdSpot", "loadVideo");
            loader.addListener(this);
            IRewardAdInfo ad = (IRewardAdInfo) loader.pollAd(true);
            if (ad != null) {
                pendingAd = ad;
                jigsawSdk.onVideoLoaded();
            }
        }
    }

    @Override
    public void onStart() {
        StatCompat.onEvent("jigsaw");
        Log.d("JigsawAdSpot", "start");
    }

    @Override
    public void onStop() {
        Log.d("JigsawAdSpot", "stop");
    }

    @Override
    public synchronized void showVideo() {
        if (pendingAd != null) {
            jigsawSdk.onVideoShow(pendingAd);
            pendingAd.show(container);
            pendingAd = null;
            Log.d("JigsawAdSpot", "showVideo");
        } else {
            Log.d("JigsawAdSpot", "showVideo_error");
        }
        Log.d("JigsawAdSpot", "onAdLoaded" + pendingAd + this);
    }
}
