/*
 * Supplies one group's task items to its nested RecyclerView, with one TaskItemHolder per row. The
 * list stays null and the count zero until setItems, and TaskGroupHolder calls
 * notifyDataSetChanged after setting it.
 */
package net.caltano.dragon.task;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class TaskItemAdapter extends RecyclerView.Adapter {

    private List<TaskItem> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns TaskItemHolder.
        bindItem((TaskItemHolder) holder, position);
    }

    public void setItems(List<TaskItem> items) {
        this.items = items;
    }

    public void bindItem(TaskItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public TaskItemHolder createHolder(ViewGroup parent, int viewType) {
        return new TaskItemHolder(parent);
    }

}
