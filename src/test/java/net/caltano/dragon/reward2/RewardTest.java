package net.caltano.dragon.reward2;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.SplashActivity;
import net.caltano.dragon.guide.LoadingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RewardTest extends AppHarness {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppConfig game;

    /**
     * The controller is kept so rotate() can recreate this same activity.
     */
    private void start() throws Exception {
        signInPastGuide();
        game = AppConfig.getInstance(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Deep links opened before the loading fragment leaves would not reach the screens under
        // test.
        waitFor(() -> !(top(activity) instanceof LoadingFragment));
    }

    /**
     * Recreates the activity as a configuration change would; later calls use the new instance
     * held in activity.
     */
    private void rotate() throws Exception {
        activity = controller.recreate().get();
        waitFor(() -> !(top(activity) instanceof LoadingFragment));
    }

    /**
     * Opens a reward deep link with the given query and returns the class of the fragment then on
     * top.
     */
    private Class<?> reward(String query) throws Exception {
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=reward&" + query), "test");
        run(50);
        return top(activity).getClass();
    }

    /**
     * Counts reward requests sent to the server, so each claim can be checked to pay exactly once.
     */
    private long paid() {
        return server.getRequests().stream().filter(r -> r.startsWith("/game/reward/")).count();
    }

    private void claim(long before) throws Exception {
        activity.findViewById(R.id.confirm_button).performClick();
        // Waits for exactly one more reward request than before.
        waitFor(() -> paid() == before + 1);
    }

    @Test
    public void eachTypeOpensItsScreenAndPaysOnce() throws Exception {
        start();
        long before = paid();
        assertSame(RewardFragment.class, reward("type=dragon&id=9&points=0.1"));
        // a second click while the first is asked sends nothing
        activity.findViewById(R.id.confirm_button).performClick();
        claim(before);
        assertSame(VideoRewardFragment.class, reward("type=points&points=0.2&button=ok"));
        claim(before + 1);
        // A level reward's confirm leads on to the video screen; the payment comes from that
        // screen's claim.
        assertSame(PointsRewardFragment.class, reward("type=level&points=0.3&button=ok"));
        activity.findViewById(R.id.confirm_button).performClick();
        run(50);
        assertSame(VideoRewardFragment.class, top(activity).getClass());
        claim(before + 2);

        // the farm's two dragons earn 5 each per 5 s of looper time meanwhile
        assertSame(ScoreRewardFragment.class, reward("type=score&score=300&button=ok"));
        double score = game.getScore();
        activity.findViewById(R.id.button).performClick();
        run(50);
        // The tolerance of 10 absorbs what the farm earns while the looper runs.
        assertEquals(score + 300, game.getScore(), 10);
        reward("type=offline&score=200&button=ok");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScoreRewardDialog);
        score = game.getScore();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(score + 200, game.getScore(), 10);
        // After more looper time the count is still three: the score and offline rewards send no
        // reward request.
        run(200);
        assertEquals(before + 3, paid());
    }

    @Test
    public void aRotationNeitherBreaksARewardScreenNorPaysItTwice() throws Exception {
        start();
        reward("type=level&points=0.3&button=ok");
        rotate();
        double score = game.getScore();
        assertSame(ScoreRewardFragment.class, reward("type=score&score=300&button=ok"));
        rotate();
        // Exactly one 300 is added across both rotations, within the tolerance of 10.
        assertEquals(score + 300, game.getScore(), 10);
    }

    @Test
    public void aShortScoreOffersTheFastReward() throws Exception {
        start();
        game.putValue("score", 50.0);
        activity.findViewById(R.id.bonus_button).performClick();
        run(50);
        assertTrue(top(activity) instanceof ScoreRewardFragment);
        assertEquals("+1000", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals("今天剩余10次", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        // Zero tolerance: opening the fast reward credits nothing to the score.
        assertEquals(50, game.getScore(), 0);
    }

    @Test
    public void splashClosePaysTheOfflineEarningsOnce() throws Exception {
        signInPastGuide();
        game = AppConfig.getInstance(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !(top(main.get()) instanceof LoadingFragment));
        main.pause();
        // paused a minute ago
        game.putValue("pause_time", (Long) game.getValue("pause_time") - 60000);
        main.resume();
        // A 60 s pause with two dragons earning 5 each per 5 s gives 2 × 5 × 12 = 120.
        double score = game.getScore();
        // The splash is shown twice; only the first close pays, so the score after the second must
        // be unchanged.
        for (int i = 0; i < 2; i++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            splash.findViewById(R.id.skip_view).performClick();
            if (i == 0) {
                ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
                // two level-1 dragons earn 5 each per 5 s; the wall clock runs on a little meanwhile
                assertEquals(score + 120, game.getScore(), 10);
                score = game.getScore();
            }
        }
        assertEquals(score, game.getScore(), 0);
    }
}
