package net.caltano.dragon.level;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.guide.LoadingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelTest extends AppHarness {

    /**
     * Returns the view rather than its text, so callers can click it or check isEnabled.
     */
    private static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void listsLevelsUpgradesAndSaysWhenTheFarmIsFull() throws Exception {
        signInPastGuide();
        AppConfig game = AppConfig.getInstance(app);
        // At player level 2, rows 0 and 1 can be upgraded and row 2 is disabled.
        game.putValue("level", 2);
        MainActivity activity = launch();
        waitFor(() -> !(top(activity) instanceof LoadingFragment));
        activity.findViewById(R.id.rank).performClick();
        run(100);
        assertTrue(top(activity) instanceof LevelFragment);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals("LV1", text(list, 0, R.id.level).getText().toString());
        assertEquals("小火龙", text(list, 0, R.id.name).getText().toString());
        assertEquals("青鳞龙", text(list, 1, R.id.name).getText().toString());
        // The button shows the price, and the upgrade takes exactly that 250.
        assertEquals("250", text(list, 1, R.id.button_upgrade).getText().toString());
        assertFalse(text(list, 2, R.id.button_upgrade).isEnabled());

        double score = game.getScore();
        text(list, 1, R.id.button_upgrade).performClick();
        assertEquals(score - 250, game.getScore(), 0);
        // Cells 0 and 1 are taken, so the new dragon goes to cell 2.
        assertEquals(2, game.getLevelAt(2).getLevel());

        // getFreeSlot is negative once every cell is taken, which ends the loop.
        for (int cell = game.getFreeSlot(); cell >= 0; cell = game.getFreeSlot()) {
            game.addDragon(new net.caltano.conf.game.DragonLevel(1), cell, 2);
        }
        run(100);
        text(list, 0, R.id.button_upgrade).performClick();
        assertEquals("你的龙场满了，请合成或回收", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutALevelBindsWithoutItsButton() {
        LevelViewHolder holder = new LevelViewHolder(new FrameLayout(app));
        // A null level still binds and leaves the upgrade button disabled.
        holder.bind(null);
        assertFalse(holder.itemView.findViewById(R.id.button_upgrade).isEnabled());
    }
}
