package net.caltano.dragon.home2;

import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.guide.LoadingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Farm grid tests. level() reads AppConfig rather than views, so the checks hold whether or not a
 * cell is drawn.
 */
public class FarmTest extends AppHarness {
    private MainActivity activity;
    private AppConfig game;

    private void open() throws Exception {
        activity = launch();
        waitFor(() -> !(top(activity) instanceof LoadingFragment) && activity.findViewById(R.id.dragon_grid) != null);
        game = AppConfig.getInstance(app);
    }

    /**
     * 0 stands for an empty cell.
     */
    private int level(int cell) {
        DragonLevel dragon = game.getLevelAt(cell);
        return dragon == null ? 0 : dragon.getLevel();
    }

    @Test
    public void buyMergeSwapPutBackAndSell() throws Exception {
        signInPastGuide();
        open();
        RecyclerView grid = activity.findViewById(R.id.dragon_grid);
        double score = game.getScore();
        activity.findViewById(R.id.bonus_button).performClick();
        assertEquals(1, level(2));
        // A level-1 dragon costs 100 and lands in cell 2, because cells 0 and 1 already hold
        // level-1 dragons.
        assertEquals(score - 100, game.getScore(), 0);
        assertEquals(game.getScoreText(), ((TextView) activity.findViewById(R.id.score_text)).getText().toString());

        // Equal levels merge: 1 + 1 dropped on cell 1 becomes level 2, and cell 0 empties.
        drag(grid, 0, 1);
        assertEquals(0, level(0));
        assertEquals(2, level(1));
        // Different levels swap places instead.
        drag(grid, 1, 2);
        assertEquals(1, level(1));
        assertEquals(2, level(2));
        // A drop on -1 leaves the dragon where it was.
        drag(grid, 2, -1);
        assertEquals(2, level(2));

        // A drop on -2 only opens the sale dialog. The dragon stays until yes is clicked.
        drag(grid, 2, -2);
        assertEquals(2, level(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("回收恐龙", ((TextView) dialog.findViewById(net.caltano.dragon.R.id.title)).getText().toString());
        dialog.findViewById(net.caltano.dragon.R.id.yes).performClick();
        assertEquals(0, level(2));
        waitFor(() -> received("/game/buy/") && received("/game/combine/") && received("/game/sale/"));
        // Double.toString writes 0.0002 as 2.0E-4, so the query carries that form.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("/game/sale/") && r.contains("price=2.0E-4")));

        // a sale link without a cell, or a link without a target, does nothing
        for (String link : new String[]{"gydragon://action?target=sale", "gydragon://action?target=sale&pos=x", "gydragon://action"}) {
            DeepLinkRegistry.openUri(activity, Uri.parse(link), "test");
        }
        // Cell 1 still holds its dragon, so none of the links removed anything.
        assertEquals(1, level(1));
    }

    @Test
    public void dragonsScoreOnTheirIntervalAndCountdownPaysAndFarmOutlivesRestart() throws Exception {
        signInPastGuide();
        open();
        RecyclerView grid = activity.findViewById(R.id.dragon_grid);
        double score = game.getScore();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The two level-1 dragons add 5.0 each over 5 seconds. The score rises by 10 and cell 0
        // shows +5.0.
        assertEquals(score + 10, game.getScore(), 0);
        TextView hint = grid.getChildAt(0).findViewById(R.id.h_score_hint);
        assertEquals("+5.0", hint.getText().toString());

        // a dividend dragon from a reward: its countdown runs, then it pays its task and is sold
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=reward&type=dragon&id=77&time=2000&total=2000&points=0.1"), "test");
        run(100);
        activity.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> level(2) == DragonLevel.CASH_LEVEL);
        run(100);
        View cell = grid.getChildAt(2);
        // The ready mark stays hidden while the countdown runs.
        assertEquals(View.GONE, cell.findViewById(R.id.ready).getVisibility());
        waitFor(() -> cell.findViewById(R.id.ready).getVisibility() == View.VISIBLE);
        cell.performClick();
        run(100);
        activity.findViewById(R.id.confirm_button).performClick();
        // Paying the reward also sells the dragon, which empties cell 2.
        waitFor(() -> received("/game/reward/") && level(2) == 0);
        assertTrue(received("/game/sale/"));

        drag(grid, 0, 1);
        // Clearing the static instance makes the next getInstance load from storage. The checks
        // below therefore read the saved farm, not the cached one.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity.finish();
        open();
        assertEquals(0, level(0));
        assertEquals(2, level(1));
        assertNull(game.getLevelAt(2));
    }
}
