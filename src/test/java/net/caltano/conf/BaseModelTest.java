package net.caltano.conf;

import android.content.Intent;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.dragon.AppHarness;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.*;

public class BaseModelTest extends AppHarness {

    private static class Model extends BaseModel {
        Model(android.content.Context context) {
            // "test_model" also names the file shared_prefs/test_model.xml that prefsFile reads.
            super(context, "test_model");
        }
    }

    @Test
    public void valuesOfEachTypeSurviveANewModel() throws Exception {
        Model model = new Model(app);
        model.putValue("i", 3);
        model.putValue("l", 4L);
        model.putValue("f", 1.5f);
        model.putValue("d", 0.1);
        model.putValue("b", true);
        model.putValue("s", "text");
        model.putValue("a", new String[]{"x", "y"});
        // The key already holds "text", so that value must stay.
        model.putIfAbsent("s", "other");
        // A new model reads the same file, so every value must survive it.
        Model again = new Model(app);
        assertEquals(3, again.getInt("i", 0));
        assertEquals(4L, again.getLong("l", 0));
        // The float comes back as a Float equal to 1.5f.
        assertEquals(1.5f, again.getValue("f"));
        assertEquals(0.1, again.getDouble("d"), 0);
        // Delta 0: the double must read back exactly, in the writing model and in a new one.
        assertEquals(model.getDouble("d"), again.getDouble("d"), 0);
        assertTrue(again.getBoolean("b", false));
        assertEquals("text", again.getString("s", null));
        // The array comes back as a set of strings, with no order kept.
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), again.getValue("a"));
        // each change of a stored set reaches the file
        again.addToStringSet("a", "z");
        // ">z<" matches the text of a string element in the prefs XML.
        assertTrue(prefsFile().contains(">z<"));
        new Model(app).removeFromStringSet("a", "x");
        assertFalse(prefsFile().contains(">x<"));
        again.removeValue("i");
        Model third = new Model(app);
        assertEquals(new HashSet<>(Arrays.asList("y", "z")), third.getValue("a"));
        // The removed key falls back to the default 9.
        assertEquals(9, third.getInt("i", 9));
        third.clearAll();
        assertNull(new Model(app).getValue("s"));
    }

    private String prefsFile() throws Exception {
        return new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/test_model.xml").toPath()), "UTF-8");
    }

    @Test
    public void adIdsFollowChannelThenDefaultAndRotateWithLaunches() {
        AdsConfig ads = AdsConfig.getInstance(app);
        ads.putValue("gdt_reward.sid", "base");
        ads.putValue("gdt_reward_jigsaw.sid", "channel");
        // The channel key "gdt_reward_jigsaw.sid" wins. Any other channel falls back to
        // "gdt_reward.sid".
        assertEquals("channel", ads.getSid("gdt_reward", "jigsaw"));
        assertEquals("base", ads.getSid("gdt_reward", "other"));
        assertNull(ads.getAid("nobody", "jigsaw"));
        ads.putValue("ad_feed_home", "api,kuaishou");
        // "ad_feed_home" holds a comma-separated list.
        assertArrayEquals(new String[]{"api", "kuaishou"}, ads.getAdList("feed", "home"));
        ads.putValue("ad_alert", "a|b|c");
        ads.putValue("launch_count", 4);
        // Four launches over three entries must pick "b". The choice rotates with launch_count.
        assertEquals("b", ads.getAdAlert(""));
    }

    @Test
    public void installedAdPackagesAreTrackedOncePerPackageAndKept() throws Exception {
        AdsConfig ads = AdsConfig.getInstance(app);
        Intent market = new Intent(Intent.ACTION_VIEW).setPackage("com.game.one");
        ads.addInstallAdPkg(app, market);
        // A second intent for the same package does not replace the first, so the market URI
        // stays.
        ads.addInstallAdPkg(app, new Intent(Intent.ACTION_MAIN).setPackage("com.game.one"));
        // The app's own package is never tracked.
        ads.addInstallAdPkg(app, new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName()));
        assertEquals(Collections.singletonMap("com.game.one", market.toURI()), ads.getInstallAdPkgs());
        assertEquals("com.game.one", ads.getInstalledPkg());
        // a new process reads the list back
        Field instance = AdsConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton by reflection forces a fresh load from storage.
        instance.set(null, null);
        ads = AdsConfig.getInstance(app);
        assertEquals(Collections.singleton("com.game.one"), ads.getInstallAdPkgs().keySet());
        ads.removeInstallAdPkg("com.game.one");
        // Removing the last package leaves an empty map.
        assertTrue(ads.getInstallAdPkgs().isEmpty());
    }
}
