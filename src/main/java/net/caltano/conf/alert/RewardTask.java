/*
 * Reward task as parsed from JSON, with its type, points and key, which is read from the "id"
 * field. The class is kept as a whole so the mapper can still reach its setters by reflection.
 */
package net.caltano.conf.alert;

import android.support.annotation.Keep;

import net.caltano.json.JsonProperty;

@Keep
public class RewardTask {
    private String mType;
    private String mKey;
    private float mPoints;

    public String getKey() {
        return mKey;
    }

    public float getPoints() {
        return mPoints;
    }

    public String getType() {
        return mType;
    }

    @JsonProperty("id")
    public void setKey(String key) {
        mKey = key;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        mPoints = points;
    }

    @JsonProperty("type")
    public void setType(String type) {
        mType = type;
    }
}
