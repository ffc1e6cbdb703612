package net.caltano.ads.conf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorvalio.sdk.IRewardAdInfo;

import net.caltano.c.BaseActivity;
import net.caltano.util.TimeUtils;

/**
 * Message 1 is the scheduled retry tick. Message 0 is a follow-up poll 500 ms after requestAd.
 */
public class VideoContainer implements
        Handler.Callback,
        AdSpot.AdSpotListener,
        IRewardAdInfo.OnRewardListener {

    private final String adSpotKey;
    private Context appContext;
    private RewardCallback callback;
    private Handler handler;
    private boolean showing = false;
    private long lastShowTime;
    private long lastCheckTime;
    private boolean rewarded = false;
    private AdSpot loader;
    private IRewardAdInfo pendingAd;

    public VideoContainer(Context context, RewardCallback listener, String spotKey) {
        appContext = context.getApplicationContext();
        setCallback(listener);
        adSpotKey = spotKey;
        handler = new Handler(this);
    }

    public VideoContainer setCallback(RewardCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Removes both message types and detaches the reward listener, so no callback reaches this
     * object afterwards.
     */
    public void release() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (loader != null) {
            loader.removeListener(this);
        }
        if (pendingAd != null) {
            pendingAd.setOnRewardListener(null);
        }
    }

    public void scheduleLoad(long delayed) {
        if (loader == null) {
            loader = AdSpot.getInstance(appContext, "reward", adSpotKey);
        }
        handler.sendEmptyMessageDelayed(1, delayed);
    }

    @Override
    public void onAdsChanged(String group, String spot, boolean isValid) {
        IRewardAdInfo ad = (IRewardAdInfo) loader.pollAd(false);
        showAd(ad);
    }

    private void showAd(IRewardAdInfo ad) {
        if (ad != null) {
            handler.removeMessages(0);
            Log.d("VideoContainer", "show:" + ad + lastShowTime);
            // Only one show may be in flight. While a previous show is recent, a new ad is not
            // shown.
            if (!showing && !isWaitingForShow()) {
                lastShowTime = System.currentTimeMillis();
                ad.setOnRewardListener(this);
                ad.show(new View(appContext));
                BaseActivity.showToast("正在加载视频…");
            }
        }
    }

    public void reset() {
        showing = false;
        rewarded = false;
    }

    /**
     * A reward earned earlier is granted now. Otherwise a new ad is requested, unless a show is
     * still pending.
     */
    public void onRetryTick() {
        lastCheckTime = System.currentTimeMillis();
        handler.removeMessages(1);
        if (rewarded) {
            handler.removeMessages(0);
            grantReward();
        } else if (!isWaitingForShow()) {
            showing = false;
            handler.removeMessages(0);
            requestAd();
        }
    }

    /**
     * Checks first, which can grant an overdue reward. Returns true only when a container exists
     * and has not yet rewarded.
     */
    public static boolean isRewardAvailable(VideoContainer container) {
        if (container != null) {
            container.checkReward();
        }
        return container != null && !container.isRewarded();
    }

    /**
     * Lets a show that began more than 15 s ago count as rewarded even without a callback from the
     * ad.
     */
    public void checkReward() {
        // 展示超过15秒仍未发放奖励时直接发放
        if (!rewarded && lastShowTime > 0
                && lastShowTime + 15000 < System.currentTimeMillis()
                ) {
            grantReward();
        } else {
            // 本次请求作废
            lastShowTime = 0;
        }
        showing = false;
        Log.d("VideoContainer", "check");
    }

    /**
     * Returns true on the call that detects the timeout (1.8 s, or 2.8 s once onShow has fired)
     * and resets lastShowTime, so the next call returns false.
     */
    private boolean isWaitingForShow() {
        boolean waitingForShow = lastShowTime > 0;
        if (waitingForShow) {
            // 已开始展示时超时为2.8秒，否则1.8秒
            int timeout = 1800;
            if (showing) {
                timeout = 2800;
            }
            if (TimeUtils.isTimeout(lastShowTime, timeout)) {
                lastShowTime = 0;
            }
        }
        return waitingForShow;
    }

    /**
     * With no callback set, rewarded stays false, so a reward can still be granted once a callback
     * is supplied.
     */
    private void grantReward() {
        if (!rewarded) {
            if (callback != null) {
                rewarded = true;
                callback.onRewardGranted();
                Log.d("VideoContainer", "reward");
            }
        }
    }

    private boolean isRewarded() {
        if (rewarded) {
            return true;
        }
        return false;
    }

    private void requestAd() {
        if (loader == null) {
            loader = AdSpot.getInstance(appContext, "reward", adSpotKey);
        }
        loader.addListener(this);
        pendingAd = (IRewardAdInfo) loader.pollAd(true);
        if (pendingAd != null) {
            showAd(pendingAd);
        }
        // Keep polling every 500 ms only while no show is pending.
        if (!isWaitingForShow()) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are ignored while an ad is showing or after the reward was granted. Message 0
        // polls stop 4 s after the last retry tick.
        if (!showing && !rewarded) {
            if (msg.what == 1) {
                onRetryTick();
            } else if (msg.what == 0 && !TimeUtils.isTimeout(lastCheckTime, 4000)) {
                requestAd();
            }
        }
        return false;
    }

    @Override
    public void onShow() {
        showing = true;
    }

    @Override
    public void onClick() {
        grantReward();
    }

    @Override
    public void onClose() {
        checkReward();
    }

    @Override
    public void onComplete() {
        grantReward();
    }

    @Override
    public void onReward() {
        grantReward();
    }

    @Override
    public void onRemove() {
        checkReward();
    }

    public interface RewardCallback {
        void onRewardGranted();
    }
}
