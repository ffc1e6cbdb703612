/*
 * Binds a list of BonusItem to a RecyclerView, building one BonusItemHolder per row whatever the
 * view type.
 */
package net.caltano.dragon.home.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class BonusListAdapter extends RecyclerView.Adapter {

    private List<BonusItem> items;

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
        // The cast holds because createHolder only ever builds BonusItemHolder.
        bindItem((BonusItemHolder) holder, position);
    }

    /**
     * The view is not notified. The caller must call notifyDataSetChanged afterwards, as
     * BonusListFragment does.
     */
    public void setItems(List<BonusItem> items) {
        this.items = items;
    }

    public void bindItem(BonusItemHolder holder, int position) {
        BonusItem item = items.get(position);
        holder.bind(item);
    }

    public BonusItemHolder createHolder(ViewGroup parent, int viewType) {
        return new BonusItemHolder(parent);
    }
}
