/*
 * Invite statistics for the income screen, filled through JSON-annotated setters and read by
 * IncomeFragment.onInviteStatsChanged. Fields keep their defaults when a key is absent from the
 * response.
 */
package net.caltano.dragon.invite;

import net.caltano.json.JsonProperty;

public class InviteStats {
    private int invited;
    private float points;
    /**
     * Defaults to 50 when the response has no level key.
     */
    private int level=50;
    /**
     * A fraction that IncomeFragment multiplies by 10000 for its progress bar.
     */
    private float progress;
    /**
     * May stay null, and the screen then keeps its previous speed text.
     */
    private String speed;

    /**
     * Both day objects start non-null, so binding the panels does not hit null unless the JSON
     * explicitly sets these to null.
     */
    private IncomeRates today=new IncomeRates();
    private IncomeRates yesterday=new IncomeRates();

    public int getInvited() {
        return invited;
    }

    public float getPoints() {
        return points;
    }

    public String getSpeed() {
        return speed;
    }

    public int getLevel() {
        return level;
    }

    public float getProgress() {
        return progress;
    }

    public IncomeRates getToday() {
        return today;
    }

    public IncomeRates getYesterday() {
        return yesterday;
    }

    @JsonProperty("invited")
    public void setInvited(int invited) {
        this.invited = invited;
    }

    @JsonProperty("level")
    public void setLevel(int level) {
        this.level = level;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("progress")
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @JsonProperty("speed")
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @JsonProperty("today")
    public void setToday(IncomeRates today) {
        this.today = today;
    }

    @JsonProperty("yesterday")
    public void setYesterday(IncomeRates yesterday) {
        this.yesterday = yesterday;
    }
}
