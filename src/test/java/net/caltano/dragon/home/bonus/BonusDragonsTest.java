package net.caltano.dragon.home.bonus;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.caltano.conf.AdConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.home.HomeFragment;
import net.caltano.dragon.invite.InviteShareFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bonus list, plus the pages that its dice, share and header buttons open.
 */
public class BonusDragonsTest extends AppHarness {

    @Test
    public void bonusListIntroSharersAndProgressPage() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=bonus"), "test");
        waitFor(() -> top(activity) instanceof BonusListFragment);
        View page = top(activity).getView();
        // Waits for the server data that fills the count and the per-dragon figure.
        waitFor(() -> "1只".equals(text(page, R.id.count_text)));
        assertEquals("今日每只分红0.12元", text(page, R.id.daily_bonus_text));
        View row = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("新手分红龙·分红中", text(row, R.id.status));
        assertEquals("0.12元", text(row, R.id.points_text));
        // Progress is shown with two decimals and a percent sign.
        assertEquals("20.00%", text(page.findViewById(R.id.share_header), R.id.progress_percent));

        page.findViewById(R.id.dice).performClick();
        waitFor(() -> top(activity) instanceof IntroFragment);
        String intro = texts(top(activity).getView().findViewById(R.id.intro));
        // The intro text has a $APP_NAME$ placeholder that must be replaced with AdConfig.appName.
        assertFalse(intro, intro.contains("$APP_NAME$"));
        assertTrue(intro.contains(AdConfig.appName));
        // The title acts as back, returning to the bonus list whose page view is reused below.
        top(activity).getView().findViewById(R.id.title).performClick();

        page.findViewById(R.id.share).performClick();
        waitFor(() -> top(activity) instanceof UserListFragment);
        RecyclerView users = (RecyclerView) top(activity).getView().findViewById(R.id.recycler_view);
        // Waits for both all six sharers and laid-out rows, since getChildAt(0) is null before
        // layout.
        waitFor(() -> users.getAdapter().getItemCount() == 6 && users.getChildCount() > 0);
        assertTrue(text(users.getChildAt(0), R.id.phone_text).startsWith("用户"));
        assertEquals("0.1元", text(users.getChildAt(0), R.id.points_text));
        top(activity).getView().findViewById(R.id.title).performClick();

        // The header leads home, where the invite button opens the share page.
        page.findViewById(R.id.share_header).performClick();
        waitFor(() -> top(activity) instanceof HomeFragment);
        top(activity).getView().findViewById(R.id.invite_btn).performClick();
        waitFor(() -> top(activity) instanceof InviteShareFragment);
    }
}
