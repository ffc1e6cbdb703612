/*
 * Holds one user row, filled by the JSON binder through its @JsonProperty setters: name, image
 * reference, description and points. UserItemHolder reads them back.
 */
package net.caltano.dragon.home.bonus;

import net.caltano.json.JsonProperty;

public class UserItem {
    private String name;
    private String img;
    private String desc;
    private float points;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public float getPoints() {
        return points;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("img")
    public void setImg(String img) {
        this.img = img;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * UserListFragment also calls this directly, overwriting the parsed value with the current
     * bonus.
     */
    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }
}
