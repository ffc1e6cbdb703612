package net.caltano.dragon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import net.caltano.ads.conf.AdsConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.server.GameServer;

/**
 * The start: does the host's part under Robolectric. Starts the game's server stand-in, points
 * default_ip at it, launches MainActivity (with -Dstart.uri=gydragon://... when given), lets it
 * run, prints the window's view tree and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Exits 0 only when run passed, so a script can test the exit status.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        AdsConfig.getInstance(RuntimeEnvironment.getApplication()).putValue("default_ip", server.getAddress());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An empty value means no link is opened.
        String uri = System.getProperty("start.uri", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two seconds to settle first. The link then comes through onNewIntent, as to a running
        // activity.
        if (!uri.isEmpty()) {
            runFor(2);
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
        runFor(3);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // At least 1 by 1, since createBitmap refuses a zero width or height when the window
        // wasn't laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless: the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        server.stop();
    }

    // Lets the main looper and the app's background work run for a while.
    private static void runFor(int seconds) throws InterruptedException {
        // Each step advances the looper 100 ms and sleeps 20 ms: 2 seconds asked is 2 seconds of
        // looper time and about 0.4 s of wall time.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        // A view that isn't visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            // getResourceEntryName throws for an id with no entry. id then stays empty.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id without a resource name
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
