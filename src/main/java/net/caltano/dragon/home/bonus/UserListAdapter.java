/*
 * Binds a list of UserItem to a RecyclerView, building one UserItemHolder per row whatever the
 * view type.
 */
package net.caltano.dragon.home.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    private List<UserItem> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items == null?0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds UserItemHolder.
        bindItem((UserItemHolder) holder, position);
    }

    /**
     * The view is not notified. The caller must call notifyDataSetChanged afterwards, as
     * UserListFragment does.
     */
    public void setItems(List<UserItem> items) {
        this.items = items;
    }

    public void bindItem(UserItemHolder holder, int position) {
        UserItem item = items.get(position);
        holder.bind(item);
    }

    public UserItemHolder createHolder(ViewGroup parent, int viewType) {
        return new UserItemHolder(parent);
    }
}
