/*
 * Holds one day's income split into total points, direct income and spread income, filled from
 * JSON keys of the same names and read by IncomePanel.bind.
 */
package net.caltano.dragon.invite;

import net.caltano.json.JsonProperty;

public class IncomeRates {
    private float direct;
    private float sub;
    /**
     * Stays 0 if the JSON omits the key, and then displays as a formatted zero.
     */
    private float points;

    public float getPoints() {
        return points;
    }

    public float getDirect() {
        return direct;
    }

    public float getSub() {
        return sub;
    }

    // 直接收益
    @JsonProperty("direct")
    public void setDirect(float direct) {
        this.direct = direct;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    // 扩散收益
    @JsonProperty("sub")
    public void setSub(float sub) {
        this.sub = sub;
    }
}
