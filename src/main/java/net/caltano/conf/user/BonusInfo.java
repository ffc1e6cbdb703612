package net.caltano.conf.user;

import org.json.JSONObject;

/**
 * The user's points, as the server's "points" object gives them.
 */
public class BonusInfo {
    private final JSONObject json;

    BonusInfo(JSONObject json) {
        this.json = json;
    }

    /** Yuan per bonus dragon today. */
    public float getBonus() {
        return (float) json.optDouble("bonus", 0);
    }

    /** 0..1 */
    public float getBonusProgress() {
        return (float) json.optDouble("bonus_progress", 0);
    }

    /** 0..1 */
    public float getProgress() {
        return (float) json.optDouble("progress", 0);
    }
}
