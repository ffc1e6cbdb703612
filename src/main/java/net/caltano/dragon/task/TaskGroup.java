/*
 * Groups task items under a title and an index parsed from JSON. Items arrive one at a time
 * through addWork, and applyStatus refreshes their progress counts from a TaskCounts snapshot.
 */
package net.caltano.dragon.task;

import java.util.ArrayList;
import java.util.List;

import net.caltano.conf.user.TaskCounts;
import net.caltano.json.JsonProperty;

public class TaskGroup {

    private String title;
    private int index;
    private List<TaskItem> items = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public void applyStatus(TaskCounts status) {
        for (int i = 0; i < items.size(); i++) {
            TaskItem item = items.get(i);
            // Each item's type picks which counter becomes its count. Types other than the four
            // listed keep their count, and a null type makes the String switch throw
            // NullPointerException.
            switch (item.getType()) {
                case "video":
                    item.setCount(status.getVideo());
                    break;
                case "games":
                    item.setCount(status.getGames());
                    break;
                case "combine":
                    item.setCount(status.getCombine());
                    break;
                case "invite":
                    item.setCount(status.getInvite());
                    break;
            }
        }
    }

    @JsonProperty("list")
    public void addWork(TaskItem item) {
        items.add(item);
    }

    public List<TaskItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        // Two groups are equal when their index matches, whatever their titles or items, and
        // hashCode returns the index to stay consistent with that.
        return obj instanceof TaskGroup && index == ((TaskGroup) obj).index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @JsonProperty("index")
    public void setIndex(int index) {
        this.index = index;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }
}
