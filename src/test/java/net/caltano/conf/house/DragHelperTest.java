package net.caltano.conf.house;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.guide.LoadingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class DragHelperTest extends AppHarness {

    @Test
    public void maxLevelsMergeAtTheServerDisabledCellsRefuseAndLevelsAboveTheMaxWarnOnRecycle() throws Exception {
        signInPastGuide();
        AppConfig game = AppConfig.getInstance(app);
        int max = game.getMaxLevel();
        // Two max-level dragons to merge, a disabled cell (-1), and a dragon above the max.
        game.addDragon(new DragonLevel(max), 0, 2);
        game.addDragon(new DragonLevel(max), 1, 2);
        game.addDragon(new DragonLevel(-1), 2, 2);
        game.addDragon(new DragonLevel(max + 1), 4, 2);
        MainActivity activity = launch();
        // The grid is not there while the loading page is on top.
        waitFor(() -> !(top(activity) instanceof LoadingFragment));
        View grid = activity.findViewById(R.id.dragon_grid);

        drag(grid, 0, 1);
        // Two max levels merge only through the server. Cell 0 empties only after /game/max/ is
        // received.
        waitFor(() -> received("/game/max/") && game.getLevelAt(0) == null);
        assertEquals(max, game.getLevelAt(1).getLevel());
        // Dropping onto the disabled cell changes neither cell.
        drag(grid, 1, 2);
        assertEquals(max, game.getLevelAt(1).getLevel());
        assertEquals(-1, game.getLevelAt(2).getLevel());

        // a release past the grid's right edge, beside its first row, puts the dragon back
        float w = grid.getWidth() / 4f, h = grid.getHeight() / 4f;
        // 1.5w is cell 1's centre in the first row. 4.5w lies one column past the grid's four.
        touch(grid, MotionEvent.ACTION_DOWN, 1.5f * w, h / 2);
        touch(grid, MotionEvent.ACTION_UP, 4.5f * w, h / 2);
        assertEquals(max, game.getLevelAt(1).getLevel());
        assertEquals(max + 1, game.getLevelAt(4).getLevel());

        // -2 drops onto the trash. A level above the max asks first and stays until confirmed.
        drag(grid, 4, -2);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("回收后不可恢复，请确认是否回收？", message.getText().toString());
        assertEquals(max + 1, game.getLevelAt(4).getLevel());
    }

    /**
     * Unlike drag, x and y are used as given, in the grid's own frame. The 400 ms idle lets
     * delayed handling run.
     */
    private static void touch(View grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
