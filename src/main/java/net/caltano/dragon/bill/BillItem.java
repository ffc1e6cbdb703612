/*
 * Holds one points-history entry: the amount, title, date and status. It is filled through the
 * setters tagged with JSON property names and read by BillViewHolder when a row is bound.
 */
package net.caltano.dragon.bill;

import net.caltano.json.JsonProperty;

public class BillItem {

    /**
     * Positive values are shown as income; zero or negative values are shown with the status text.
     */
    private float points;
    private String title;
    private String date;
    private String status;


    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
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

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }
}
