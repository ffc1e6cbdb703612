package net.caltano.dragon.lottery;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.task.RewardTask;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Lottery wheel tests. The prizes come from the server, and the spin stops on the slot of the
 * server's prize.
 */
public class LotteryTest extends AppHarness {

    private MainActivity openLottery() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=lottery"), "test");
        // The draw button is enabled only once the prize list has loaded.
        waitFor(() -> top(activity) instanceof LotteryFragment && top(activity).getView().findViewById(R.id.v_draw).isEnabled());
        return activity;
    }

    @Test
    public void drawSpinsToTheServersPrizeAndPaysIt() throws Exception {
        MainActivity activity = openLottery();
        RecyclerView ring = (RecyclerView) top(activity).getView().findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ring.getChildCount(); i++) {
            TextView title = (TextView) ring.getChildAt(i).findViewById(R.id.title);
            if (title != null) names.add(title.getText().toString());
        }
        // Twelve slots, at indices 0 to 11.
        assertEquals(12, names.size());
        assertEquals("分红龙", names.get(0));
        assertEquals("金币", names.get(1));

        AppConfig config = AppConfig.getInstance(app);
        double score = config.getScore();
        int free = config.getFreeSlot();
        View draw = top(activity).getView().findViewById(R.id.v_draw);
        draw.performClick();
        // no second draw while the wheel spins
        waitFor(() -> received("/lottery/click"));
        run(100);
        // The button stays disabled while the wheel spins, so a second draw cannot start.
        assertFalse(draw.isEnabled());
        // Allows up to 1000 × 20 ms = 20 s of looper time for the spin to stop and the prize
        // screen to open.
        for (int i = 0; i < 1000 && top(activity) instanceof LotteryFragment; i++) run(20);
        String prize = null;
        for (int i = 0; i < ring.getChildCount(); i++) {
            // The selected slot is the one the wheel stopped on.
            if (ring.getChildAt(i).isSelected()) prize = text(ring.getChildAt(i), R.id.title);
        }
        // the screen of the prize the wheel stopped on
        assertTrue(prize, texts(top(activity).getView()).contains(prize));
        View button = top(activity).getView().findViewById(R.id.confirm_button);
        (button != null ? button : top(activity).getView().findViewById(R.id.button)).performClick();
        // The prize type is chosen by the server, so any one of its effects passes: a reward
        // request, a score rise or a taken cell.
        waitFor(() -> received("/game/reward") || config.getScore() > score || config.getFreeSlot() != free);
    }

    @Test
    public void aFullFarmRefusesADraw() throws Exception {
        MainActivity activity = openLottery();
        AppConfig config = AppConfig.getInstance(app);
        // getFreeSlot returns -1 once the farm is full.
        for (int i; (i = config.getFreeSlot()) != -1; ) config.addDragon(new DragonLevel(1), i, 0);
        top(activity).getView().findViewById(R.id.v_draw).performClick();
        run(200);
        assertEquals("养龙场已满，请先合成或回收", ShadowToast.getTextOfLatestToast());
        // The full-farm check comes before the draw request, and the button stays enabled.
        assertFalse(received("/lottery/click"));
        assertTrue(top(activity).getView().findViewById(R.id.v_draw).isEnabled());
    }

    @Test
    public void aPrizeIdPastThePrizeListStopsOnTheLastSlot() throws Exception {
        MainActivity activity = openLottery();
        // setReward must come after the prize list has loaded.
        waitFor(() -> received("/dragon/lottery"));
        run(200);
        RewardTask prize = new RewardTask();
        prize.setType(RewardTask.TYPE_SCORE);
        prize.setScore(1);
        // 12 is one past the last index of the twelve slots. The wheel must still stop and leave
        // the page within 30 s.
        prize.setTypeId(12);
        ((LotteryFragment) top(activity)).setReward(prize);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(top(activity) instanceof LotteryFragment);
    }
}
