package net.caltano.conf.task;

import net.caltano.conf.ads.RewardBaseActivity;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.guide.LoadingFragment;
import net.caltano.dragon.reward2.RewardFragment;
import net.caltano.dragon.reward2.ScoreRewardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RewardDispatcherTest extends AppHarness {
    private MainActivity activity;

    /**
     * run(50) lets the reward page show. Its task is read from the private field, since the test
     * needs the task as dispatched.
     */
    private RewardTask shown() throws Exception {
        run(50);
        Field task = RewardBaseActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        return (RewardTask) task.get(top(activity));
    }

    @Test
    public void fastRewardRaisesShortScoresPlaysEachCycleAndNeedsVideoAndCount() throws Exception {
        signInPastGuide();
        activity = launch();
        waitFor(() -> !(top(activity) instanceof LoadingFragment));
        // Pairs of given and shown score: 800 becomes 1200, 500 becomes 1000, 20000 stays. Only
        // the second dispatch plays. The harness resets dispatchCount, so the count starts at
        // zero.
        double[][] cases = {{800, 1200}, {500, 1000}, {20000, 20000}};
        for (int i = 0; i < cases.length; i++) {
            RewardDispatcher.dispatchFastReward(activity, cases[i][0]);
            RewardTask task = shown();
            assertTrue(top(activity) instanceof ScoreRewardFragment);
            assertEquals(cases[i][1], task.getScore(), 0);
            assertEquals(RewardTask.TYPE_FAST, task.getType());
            assertEquals(i == 1, task.isPlay());
        }

        // With video off, a video task becomes a plain reward with its own button text.
        UserContext.getInstance(app).putValue("video_enabled", false);
        RewardTask video = new RewardTask();
        video.setType(RewardTask.TYPE_DRAGON);
        video.setVideo(true);
        RewardDispatcher.dispatch(activity, video);
        run(50);
        assertTrue(top(activity) instanceof RewardFragment);
        assertFalse(video.isVideo());
        assertEquals("领取奖励", video.getButton());
        Object before = top(activity);
        // Now a fast reward is refused with a toast, and the page on top stays.
        RewardDispatcher.dispatchFastReward(activity, 800);
        run(50);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("不足"));
        assertEquals(before, top(activity));
    }
}
