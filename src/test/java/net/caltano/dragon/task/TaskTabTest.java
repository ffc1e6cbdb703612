package net.caltano.dragon.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.ads.conf.AdSpot;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.lottery.LotteryFragment;
import net.caltano.json.ObjectFactory;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskTabTest extends AppHarness {

    @Test
    public void tasksShowProgressAndActOnTheirButton() throws Exception {
        // Set before sign-in and launch, so the task tab is built with level 9.
        AppConfig.getInstance(app).putValue("level", 9);
        signInPastGuide();
        MainActivity activity = launch();
        activity.findViewById(R.id.tab_task).performClick();
        View tab = activity.findViewById(R.id.tab_content);
        waitFor(() -> row(tab, "观看视频") != null);
        assertEquals("观看视频(0/5)", text(row(tab, "观看视频"), R.id.title));
        assertEquals("去完成", text(row(tab, "观看视频"), R.id.actionButton));

        // a video item asks the task spot for a reward video
        row(tab, "观看视频").findViewById(R.id.actionButton).performClick();
        // The ad spot registry is a private static map; reflection reads it to see that the task
        // spot was created.
        Field spots = AdSpot.class.getDeclaredField("instances");
        spots.setAccessible(true);
        assertTrue(((Map<?, ?>) spots.get(null)).containsKey("reward.task"));

        // a completed item claims its reward, then reads done
        new UserRequest(app).requestSignRewards();
        waitFor(() -> "去领取".equals(text(row(tab, "每日签到"), R.id.actionButton)));
        assertEquals("每日签到(1/1)", text(row(tab, "每日签到"), R.id.title));
        row(tab, "每日签到").findViewById(R.id.actionButton).performClick();
        waitFor(() -> "已完成".equals(text(row(tab, "每日签到"), R.id.actionButton)));
        assertTrue(received("/task/finish"));

        // a deep-link item opens its link
        row(tab, "幸运抽奖").findViewById(R.id.actionButton).performClick();
        waitFor(() -> top(activity) instanceof LotteryFragment);

        // the games list fills from its server
        RecyclerView groups = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // Scrolling to the last group makes the games row bind, since RecyclerView lays out only
        // the rows it shows.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            // Null until the games row is bound; eight game cells are expected.
            RecyclerView games = (RecyclerView) tab.findViewById(R.id.items);
            return games != null && games.getChildCount() == 8;
        });

    }

    @Test
    public void progressTextStopsAtTheTargetAndKeepsFractions() throws Exception {
        // Progress is capped at the target: 7 of 5 reads "5"; whole numbers print without ".0",
        // while 0.5 keeps its fraction.
        assertEquals("5", item(7, 5).getProgressText());
        assertEquals("3", item(3, 5).getProgressText());
        assertEquals("0.5", item(0.5, 1).getProgressText());
    }

    /**
     * Builds the item through ObjectFactory from JSON, as server data would.
     */
    private static TaskItem item(double count, double target) throws Exception {
        TaskItem item = new TaskItem();
        new ObjectFactory().fillFromJson(new JSONObject().put("count", count).put("target", target), item);
        return item;
    }

    /** The task row whose title starts with the text, or null. */
    private static View row(View root, String title) {
        // startsWith, since titles carry a progress suffix such as (0/5); the first match in
        // depth-first order wins.
        if (root instanceof TextView && root.getId() == R.id.title && ((TextView) root).getText().toString().startsWith(title)) {
            // The title sits two levels below its row, so the grandparent is the row; a layout
            // change here breaks every lookup.
            return (View) root.getParent().getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
