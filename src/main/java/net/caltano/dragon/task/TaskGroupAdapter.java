/*
 * Lists task groups with an optional trailing footer row for games. setData sets both the groups
 * and whether the footer exists, and removes games tasks from the groups when it does not.
 */
package net.caltano.dragon.task;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import net.caltano.dragon.work.games.WorkGamesHolder;

public class TaskGroupAdapter extends RecyclerView.Adapter {

    private List<TaskGroup> groups;

    private boolean hasFooter = false;

    @Override
    public int getItemCount() {
        // With 3 groups and a footer the count is 4; with no groups, only the footer can be
        // counted.
        int count = hasFooter ? 1 : 0;
        return groups == null ? count : groups.size() + count;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to groups.size() is the footer and gets type 1, which is created as
        // WorkGamesHolder and left unbound. Group rows get type 0.
        return (groups == null || position == groups.size()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TaskGroupHolder(parent);
        } else {
            return new WorkGamesHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskGroupHolder)
            ((TaskGroupHolder) holder).bind(groups.get(position));
    }

    public void setData(List<TaskGroup> groups, boolean hasFooter) {
        for (int i = 0; i < groups.size(); i++) {
            TaskGroup group = groups.get(i);
            List<TaskItem> items = group.getItems();
            for (int j = 0; j < items.size(); j++) {
                TaskItem item = items.get(j);
                // Without the games footer, games tasks are dropped
                if (!hasFooter && item.getType().equals("games")) {
                    // Removal changes the groups' own item lists. j-- rechecks the element that
                    // shifted into slot j, so two adjacent games items are both removed.
                    items.remove(j);
                    j--;
                }
            }
        }
        this.groups = groups;
        this.hasFooter = hasFooter;
    }
}
