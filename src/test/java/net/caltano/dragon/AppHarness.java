package net.caltano.dragon;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.sdk.kuaishou.InitSdk;
import com.dorvalio.sdk.server.InstallReceiver;
import com.softmgr.plugin.PluginLoader;

import net.caltano.ads.conf.AdSpot;
import net.caltano.ads.conf.AdsConfig;
import net.caltano.c.BaseActivity;
import net.caltano.conf.ads.InstallMonitor;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.GameServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app as the user does under Robolectric, against the game's server stand-in, with the
 * process-wide singletons dropped between tests (Robolectric gives each test a new application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Started once and shared by every test in the run. seen marks where this test's requests
     * begin.
     */
    protected static GameServer server;
    private static int seen;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        // The singletons are cleared by reflection. A renamed field makes getDeclaredField throw,
        // and every test fails in setup.
        for (Class<?> type : new Class<?>[]{AdsConfig.class, AppConfig.class, UserContext.class, InstallMonitor.class,
                BaseActivity.class, PluginLoader.class}) {
            set(type, "instance", null);
        }
        set(InstallReceiver.class, "sInstance", null);
        set(InitSdk.class, "sInited", false);
        set(RewardDispatcher.class, "dispatchCount", 0);
        // AdSpot's static maps are replaced with empty ones, so no spot, SDK or queue from a test
        // before survives.
        for (String name : new String[]{"instances", "sdks", "adQueues"}) {
            set(AdSpot.class, name, new HashMap<>());
        }
        if (server == null) {
            server = GameServer.start();
        }
        // Snapshot taken before this test sends anything, so received() ignores earlier tests.
        seen = server.getRequests().size();
        app = RuntimeEnvironment.getApplication();
        // Set after AdsConfig's instance was cleared, so the new instance is the one pointed at
        // the server.
        AdsConfig.getInstance(app).putValue("default_ip", server.getAddress());
    }

    /**
     * Static fields only: the target passed to set is null.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Signs a new user in without a third party, as the login page's quick login does. */
    protected void signIn() throws Exception {
        new UserRequest(app).requestAutoMode(false);
        waitFor(() -> UserContext.getInstance(app).isLoggedIn());
    }

    /** Signs in a player who has done the guide, so that the guide can't cover the page a test opens. */
    protected void signInPastGuide() throws Exception {
        signIn();
        // Step 2 is the step reached after the guide's merge.
        AppConfig.getInstance(app).putValue("guide_step", 2);
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of run(20), at least 6 seconds of wall time. The condition is checked
        // once more, so success on the last round still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            run(20);
        }
        assertTrue("timed out", condition.call());
    }

    protected static void run(long millis) throws InterruptedException {
        // Runs what is already posted, sleeps so background threads progress, then advances the
        // looper clock by as much so delayed messages fall due.
        ShadowLooper.idleMainLooper();
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The fragment on top of the activity's fragment container. */
    protected static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment the manager lists, or null when there is none.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Whether the server got a request on that path since the test started. */
    protected static boolean received(String path) {
        List<String> requests = server.getRequests();
        // Only requests since seen count. startsWith lets a path match a request with a longer
        // query.
        for (String request : requests.subList(seen, requests.size())) {
            if (request.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** Drags a dragon on the farm's grid from one cell to another (-1: above the grid, -2: onto the trash). */
    protected static void drag(View grid, int from, int to) {
        // The grid is 4 by 4: cell n is column n%4 and row n/4, taken at its centre. Cell 6 is at
        // (2.5w, 1.5h).
        int[] at = new int[2], trash = new int[2];
        grid.getLocationOnScreen(at);
        View zone = grid.getRootView().findViewById(R.id.clean_message);
        zone.getLocationOnScreen(trash);
        float w = grid.getWidth() / 4f, h = grid.getHeight() / 4f;
        float[][] points = {{(from % 4 + 0.5f) * w, (from / 4 + 0.5f) * h}, to == -2
                ? new float[]{trash[0] - at[0] + zone.getWidth() / 2f, trash[1] - at[1] + zone.getHeight() / 2f}
                : new float[]{(to % 4 + 0.5f) * w, to == -1 ? -10 : (to / 4 + 0.5f) * h}};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 2; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, actions[i],
                    at[0] + points[i][0], at[1] + points[i][1], 0);
            // Screen position is added, then taken off again, so the event reaches the grid in its
            // own frame.
            event.offsetLocation(-at[0], -at[1]);
            grid.dispatchTouchEvent(event);
            // 400 ms of looper time between down and up, and after up.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
    }

    /** The text of the view with that id under root, or null when there is none. */
    protected static String text(View root, int id) {
        TextView view = root == null ? null : (TextView) root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Every text under a view, one a line. */
    protected static String texts(View view) {
        // A TextView ends the walk. A view that is neither a TextView nor a group adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
