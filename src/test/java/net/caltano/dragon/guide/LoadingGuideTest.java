package net.caltano.dragon.guide;

import android.view.MotionEvent;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.game.AppConfig;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadingGuideTest extends AppHarness {

    @Test
    public void loadingSyncsThenTheGuideAdvancesOnBuyAndMergeAndCloses() throws Exception {
        signIn();
        MainActivity activity = launch();
        assertTrue(top(activity) instanceof LoadingFragment);
        waitFor(() -> top(activity) instanceof GuideFragment);
        assertTrue(received("/user/sync/"));
        // a touch before the first step shows leaves the guide open
        top(activity).getView().findViewById(R.id.level_one).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 20 ms is before the first step appears. The 1100 ms below is enough for it to show.
        run(20);
        assertTrue(top(activity) instanceof GuideFragment);
        run(1100);
        activity.findViewById(R.id.bonus_button).performClick();
        // Buying is step 1, and the guide must stay open until the merge.
        assertEquals(1, AppConfig.getInstance(app).getGuideStep());
        assertTrue(top(activity) instanceof GuideFragment);
        drag(activity.findViewById(R.id.dragon_grid), 0, 1);
        run(100);
        assertEquals("你已经学会了，开始游戏吧", ShadowToast.getTextOfLatestToast());
        // The merge is step 2. It ends the guide and shows the closing toast.
        assertTrue(!(top(activity) instanceof GuideFragment));
        assertEquals(2, AppConfig.getInstance(app).getGuideStep());
    }

    @Test
    public void failedSyncOpensConnectWhoseRetryClosesIt() throws Exception {
        signInPastGuide();
        // Nothing answers on port 1 of the loopback address, so the sync fails and the connect
        // page opens.
        AdsConfig.getInstance(app).putValue("default_ip", "127.0.0.1:1");
        MainActivity activity = launch();
        waitFor(() -> top(activity) instanceof ConnectFragment);
        activity.findViewById(R.id.connect).performClick();
        waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(activity) instanceof ConnectFragment);
        // Retry reads default_ip again, so pointing it at the server lets the second tap succeed.
        AdsConfig.getInstance(app).putValue("default_ip", server.getAddress());
        activity.findViewById(R.id.connect).performClick();
        waitFor(() -> !(top(activity) instanceof ConnectFragment));
        assertTrue(received("/user/sync/"));
    }
}
