/*
 * Holds one task parsed from JSON: its texts, type, id, deeplink, enabled flag and the
 * count/target progress pair. It also formats that pair for the row title built by TaskItemHolder.
 */
package net.caltano.dragon.task;

import net.caltano.json.JsonProperty;

public class TaskItem {

    private String title;
    private String desc;
    private String type;
    private String tips;
    private String status;
    private String id;
    private String deeplink;

    private boolean enabled;
    private float count;
    private float target;


    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getProgressText() {
        // A completed task shows its target rather than its count, so a count of 7 against a
        // target of 5 reads 5. Values of 0 or at least 1 print as whole numbers by int truncation,
        // so 3.0 prints 3 and 2.5 prints 2, while 0.5 prints as 0.5.
        float count = isCompleted() ? target : this.count;
        return (count >= 1 || count == 0) ? "" + (int) count : "" + count;
    }

    public boolean isCompleted() {
        // A target of 0 counts as completed for any non-negative count.
        return count >= target;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getTargetText() {
        // Uses the same formatting rule as the progress text; for example, a target of 10.0 prints
        // 10.
        return (target >= 1 || target == 0) ? "" + (int) target : "" + target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getId() {
        return id;
    }

    public String getDeeplink() {
        return deeplink;
    }

    @JsonProperty("count")
    public void setCount(float count) {
        this.count = count;
    }

    @JsonProperty("deeplink")
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JsonProperty("enabled")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("target")
    public void setTarget(float target) {
        this.target = target;
    }

    @JsonProperty("tips")
    public void setTips(String tips) {
        this.tips = tips;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
