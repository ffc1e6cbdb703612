package net.caltano.conf.game;

import net.caltano.conf.dragon.DragonInfo;
import net.caltano.dragon.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppConfigTest extends AppHarness {

    @Test
    public void buyingTakesTheCostIntoTheFirstFreeCellOnlyWhenItCan() {
        AppConfig game = AppConfig.getInstance(app);
        // A new game has no score for a level-2 buy.
        assertFalse(game.canUpgrade(2));
        game.putValue("score", 300.0);
        game.putValue("level", 2);
        // The buy costs 250 of the 300 and puts the dragon in cell 2, the first free cell here.
        // The first buy also moves the guide to step 1.
        game.upgrade(2);
        assertEquals(50, game.getScore(), 0);
        assertEquals(2, game.getLevelAt(2).getLevel());
        assertEquals(1, game.getGuideStep());
        // 50 is too little for level 1: nothing is placed and the score stays.
        game.upgrade(1);
        assertNull(game.getLevelAt(3));
        assertEquals(50, game.getScore(), 0);

        game.putValue("score", 1e6);
        // getFreeSlot is negative once every cell is taken.
        while (game.getFreeSlot() >= 0) {
            game.upgrade(1);
        }
        assertFalse(game.canUpgrade(1));
        double score = game.getScore();
        // A full farm refuses with a toast and takes no score, even with 1e6 to spend.
        game.upgrade(1);
        assertEquals("你的龙场满了，请合成或回收", ShadowToast.getTextOfLatestToast());
        assertEquals(score, game.getScore(), 0);
    }

    @Test
    public void aMergeRaisesTheLevelUpToTheMaxAndReachesTheServer() throws Exception {
        signIn();
        AppConfig game = AppConfig.getInstance(app);
        List<Integer> levels = new ArrayList<>();
        game.addDragonLevelListener((level, code) -> levels.add(level));
        // The listener must hear level 2 once, and the merge must reach the server.
        game.moveDragon(null, 0, 6);
        game.moveDragon(new DragonLevel(2), 1, 7);
        assertEquals(2, game.getCurrentLevel());
        assertEquals(2, game.getGuideStep());
        waitFor(() -> received("/game/combine/"));
        // A move of the cash level raises no level and tells no listener.
        game.moveDragon(new DragonLevel(DragonInfo.CASH_LEVEL), 0, 3);
        assertEquals(2, game.getCurrentLevel());
        assertEquals("[2]", levels.toString());
    }
}
