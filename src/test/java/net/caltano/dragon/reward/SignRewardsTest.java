package net.caltano.dragon.reward;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignRewardsTest extends AppHarness {

    @Test
    public void signLinkShowsTheSevenDaysWithTodayMarked() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=sign"), "test");
        waitFor(() -> top(activity) instanceof RewardFragment);
        RecyclerView grid = (RecyclerView) top(activity).getView().findViewById(R.id.list);
        // Waits until all seven day cells are bound.
        waitFor(() -> grid.getChildCount() == 7);
        assertEquals("第1天", text(grid.getChildAt(0), R.id.title));
        assertEquals("0.1元", text(grid.getChildAt(0), R.id.desc));
        assertEquals("分红龙", text(grid.getChildAt(6), R.id.desc));
        // today's reward is drawn as taken
        assertFalse(grid.getChildAt(0).isEnabled());
        assertTrue(grid.getChildAt(1).isEnabled());

        // the view made again, as on a return from the back stack
        Fragment sign = top(activity);
        // Detach then attach rebuilds the view on the same fragment instance; commitNow makes that
        // happen before the new adapter is read.
        activity.getSupportFragmentManager().beginTransaction().detach(sign).attach(sign).commitNow();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) sign.getView().findViewById(R.id.list)).getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // More looper time after the list fills gives any further load a chance to land; the count
        // must still be exactly 7.
        run(50);
        assertEquals(7, adapter.getItemCount());
    }

    @Test
    public void anEntryWithoutATypeStillShows() {
        RewardItem item = new RewardItem();
        item.setTitle("第1天");
        RewardViewHolder holder = new RewardViewHolder(new FrameLayout(app));
        holder.bind(item);
        assertEquals("第1天", text(holder.itemView, R.id.title));
    }
}
