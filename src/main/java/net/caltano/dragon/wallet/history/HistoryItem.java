/*
 * Plain record for one payout entry. Its three @JsonProperty setters are filled by key from JSON,
 * and its getters feed HistoryViewHolder.bind.
 */
package net.caltano.dragon.wallet.history;

import net.caltano.json.JsonProperty;

public class HistoryItem {
    private String title;
    private String date;
    private float points;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public float getPoints() {
        return points;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * ObjectFactory passes float parameters through Float.valueOf on the field's string form, so
     * both 12.5 and "12.5" arrive as 12.5f.
     */
    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }
}
