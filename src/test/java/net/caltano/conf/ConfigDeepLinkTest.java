package net.caltano.conf;

import android.content.Intent;
import android.net.Uri;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConfigDeepLinkTest extends AppHarness {

    /**
     * Goes through the registry as an incoming link would, so the link's host decides which model
     * the set lands in: account, game or ads.
     */
    private void open(MainActivity activity, String link) {
        DeepLinkRegistry.openUri(activity, Uri.parse(link), "test");
    }

    @Test
    public void linksSetAndResetEachModelAndOpenWebUrlsFilledIn() throws Exception {
        signIn();
        MainActivity activity = launch();
        open(activity, "gydragon://account/set?name=qq_group&type=string&value=mqq://group/1");
        open(activity, "gydragon://game/set?name=level&type=int&value=5");
        open(activity, "gydragon://ads/set?name=ad_enabled&type=bool&value=true");
        assertEquals("mqq://group/1", UserContext.getInstance(app).getQqGroupUrl());
        assertEquals(5, AppConfig.getInstance(app).getCurrentLevel());
        assertTrue(AdsConfig.getInstance(app).isAdEnabled());
        // A reset brings the level back to its start of 1, not to 0.
        open(activity, "gydragon://game/reset");
        assertEquals(1, AppConfig.getInstance(app).getCurrentLevel());

        // Read after sign-in, since {code} in the web link is filled from this user's code.
        String code = UserContext.getInstance(app).getUserInfo().getCode();
        // Clears the activities started so far, so the next one read is the page the web link
        // opens.
        shadowOf(app).clearNextStartedActivities();
        // {none} has no value to fill, so it must stay in the URL as written.
        open(activity, "gydragon://web?url=" + Uri.encode("http://www.gydragon.example/dragon/help/?code={code}&x={none}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.gydragon.example/dragon/help/?code=" + code + "&x={none}", started.getDataString());
    }

    @Test
    public void queryAndSetAnswerByTheStoredValue() {
        // The plugin is called directly: a set answers 0, a bool or check query 0 for true and -1
        // for false, and an int query the number stored.
        ConfigDeepLinkHandler game = new DeepLinkPlug.GamePlugin();
        assertEquals(0, handle(game, "/set?name=n&type=int&value=42"));
        assertEquals(42, handle(game, "/query?name=n"));
        assertEquals(0, handle(game, "/set?name=s&type=string&value=abc"));
        assertEquals(0, handle(game, "/query?name=s&action=equals&value=abc"));
        assertEquals(0, handle(game, "/query?name=s&action=not_empty"));
        assertEquals(0, handle(game, "/query?name=missing&action=null"));
        assertEquals(-1, handle(game, "/query?name=missing&action=not_null"));
        handle(game, "/set?name=b&type=bool&value=true");
        assertEquals(0, handle(game, "/query?name=b"));
        handle(game, "/set?name=b&type=bool&value=false");
        assertEquals(-1, handle(game, "/query?name=b"));
        assertEquals(0, handle(game, "/set?name=d&type=double&value=2.5"));
        // A double is stored as its long bits, so the raw value is turned back with
        // longBitsToDouble; 2.5 converts exactly, hence the 0 delta.
        assertEquals(2.5, Double.longBitsToDouble((Long) AppConfig.getInstance(app).getValue("d")), 0);
    }

    private int handle(ConfigDeepLinkHandler handler, String pathAndQuery) {
        return handler.handleUri(app, Uri.parse("gydragon://game" + pathAndQuery), "test");
    }
}
