/*
 * Holds one invited user's fields as plain values. Setters tagged with JSON keys fill the fields,
 * and InviteViewHolder reads them through the getters.
 */
package net.caltano.dragon.invite2;

import net.caltano.json.JsonProperty;

public class InviteUser {
    private String name;
    private String image;
    private String date;
    private String desc;
    /**
     * level stays 0, and the String fields stay null, until their setters run.
     */
    private int level;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public int getLevel() {
        return level;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The JSON key is "img" while the field is named image; getImage returns whatever this setter
     * stored.
     */
    @JsonProperty("img")
    public void setImg(String image) {
        this.image = image;
    }

    @JsonProperty("level")
    public void setLevel(int level) {
        this.level = level;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
