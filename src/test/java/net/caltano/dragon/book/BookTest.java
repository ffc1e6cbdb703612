package net.caltano.dragon.book;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.AdConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Book and help pages, both reached by deep link.
 */
public class BookTest extends AppHarness {

    @Test
    public void bookListsTheAssetAndHelpNamesTheApp() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=book"), "test");
        run(50);
        assertTrue(top(activity) instanceof BookListFragment);
        RecyclerView list = top(activity).getView().findViewById(R.id.book_list);
        // The asset holds six levels, and the first row pairs level 1 with its merge tip.
        assertEquals(6, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("1级龙", text(first, R.id.title));
        assertEquals("两只1级龙合成2级龙", text(first, R.id.tips));
        // the view made again, as on a return from the back stack
        Fragment book = top(activity);
        // Detaching and attaching rebuilds the view. The list must come back with six rows,
        // neither empty nor doubled.
        activity.getSupportFragmentManager().beginTransaction().detach(book).attach(book).commitNow();
        assertEquals(6, ((RecyclerView) book.getView().findViewById(R.id.book_list)).getAdapter().getItemCount());

        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=help"), "test");
        run(50);
        assertTrue(top(activity) instanceof AppInfoFragment);
        ViewGroup description = top(activity).getView().findViewById(R.id.layout_description);
        // The help text is built from AdConfig.title, so the check follows any change of title.
        assertEquals(AdConfig.title + "是一款合成养龙的休闲游戏。", ((TextView) description.getChildAt(0)).getText().toString());
    }
}
