package net.caltano.ads.conf;

import com.dorvalio.sdk.IRewardAdInfo;

import net.caltano.dragon.AppHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoContainerTest extends AppHarness {

    /** Hands the spot a video ad, as an ad SDK does, and returns it. */
    private IRewardAdInfo load() {
        // The brand of the first ad configured for reward/video, so the spot accepts it as its
        // own.
        String brand = AdsConfig.getInstance(app).getAdList("reward", "video")[0];
        IRewardAdInfo ad = new IRewardAdInfo() {
            @Override
            public String getSdkBrand() {
                return brand;
            }

            @Override
            public String getUrl() {
                return null;
            }
        };
        AdSpot.getInstance(app, "reward", "video").onAdLoaded(ad);
        return ad;
    }

    @Test
    public void aShowPaysAfterFifteenSecondsOrOnItsRewardButOnlyOnce() throws Exception {
        // An array, so the reward lambda can change the count.
        int[] granted = {0};
        VideoContainer video = new VideoContainer(app, () -> granted[0]++, "video");
        assertTrue(VideoContainer.isRewardAvailable(video));
        // Each show here starts with a retry tick followed by a loaded ad.
        video.onRetryTick();
        load();
        // closed within 15 s: nothing, and that show no longer counts
        Thread.sleep(100);
        video.onClose();
        assertEquals(0, granted[0]);

        video.onRetryTick();
        load();
        // the show's clock is the wall clock
        Thread.sleep(15100);
        // After 15.1 s the reward is paid with no callback, and the container offers no further
        // reward.
        assertFalse(VideoContainer.isRewardAvailable(video));
        assertEquals(1, granted[0]);
        // Later reward and complete callbacks pay nothing more.
        video.onReward();
        video.onComplete();
        assertEquals(1, granted[0]);

        VideoContainer other = new VideoContainer(app, () -> granted[0]++, "video");
        // A fresh container pays on onReward. The click after it adds nothing, so the total is 2.
        other.onReward();
        other.onClick();
        assertEquals(2, granted[0]);
    }
}
