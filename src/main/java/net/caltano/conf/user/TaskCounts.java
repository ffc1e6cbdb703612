package net.caltano.conf.user;

import org.json.JSONObject;

/**
 * Today's counters, as the server's "counts" object gives them.
 */
public class TaskCounts {
    private final JSONObject json;

    TaskCounts(JSONObject json) {
        this.json = json;
    }

    /**
     * optInt gives 0 for a missing field, so a user with no stored counts reads as zero
     * everywhere.
     */
    public int getVideo() {
        return json.optInt("video");
    }

    public int getGames() {
        return json.optInt("games");
    }

    public int getCombine() {
        return json.optInt("combine");
    }

    public int getInvite() {
        return json.optInt("invite");
    }

    /** Lottery draws left. */
    public int getLottery() {
        return json.optInt("lottery");
    }

    /** Fast rewards left today. */
    public int getRemaining() {
        return json.optInt("remaining");
    }
}
