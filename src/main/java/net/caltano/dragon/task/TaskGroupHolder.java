/*
 * Renders one task group as a title above a nested vertical RecyclerView. Its TaskItemAdapter is
 * built once per holder and refilled on each bind.
 */
package net.caltano.dragon.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.conf.user.UserContext;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class TaskGroupHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TaskItemAdapter adapter;

    public TaskGroupHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, 2130968756));
        Context context = parent.getContext();
        titleView = (TextView) itemView.findViewById(R.id.title);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void bind(TaskGroup group) {
        titleView.setText(group.getTitle());
        UserContext userContext = UserContext.getInstance(itemView.getContext());
        // With video enabled, the adapter shares the group's own list. Otherwise a copy is
        // filtered, so the group keeps its video items for a later bind after video is turned on.
        if (userContext.isVideoEnabled()) {
            adapter.setItems(group.getItems());
        } else {
            List<TaskItem> newItems = new ArrayList<>(group.getItems());
            for (int i = 0; i < newItems.size(); i++) {
                TaskItem item = newItems.get(i);
                if ("video".equals(item.getType())) {
                    // remove(Object) drops the first matching element, and i-- revisits the slot
                    // it vacated, so consecutive video items are all removed.
                    newItems.remove(item);
                    i--;
                }
            }
            adapter.setItems(newItems);
        }
        adapter.notifyDataSetChanged();
    }

}
