/*
 * Holds one bonus entry, filled by the JSON binder through the @JsonProperty setters and read back
 * for display through the finished, status and points getters. No getter reads type.
 */
package net.caltano.dragon.home.bonus;

import net.caltano.json.JsonProperty;

public class BonusItem {
    private String type;
    private boolean finished;
    private String status;
    /**
     * This is a float, and BonusItemHolder formats it through UnitUtils.formatDecimal.
     */
    private float points;
    public boolean isFinished() {
        return finished;
    }

    public String getStatus() {
        return status;
    }

    public float getPoints() {
        return points;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("finished")
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }
}
