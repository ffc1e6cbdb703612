/*
 * Feeds a list of bill entries to a RecyclerView, with one BillViewHolder per row. The items stay
 * null until setItems is called, so the count is zero until then. Callers must call
 * notifyDataSetChanged themselves after swapping the list.
 */
package net.caltano.dragon.bill;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter {

    private List<BillItem> items;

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
        // The cast holds because createHolder only ever returns BillViewHolder.
        bindItem((BillViewHolder) holder, position);
    }

    public void setItems(List<BillItem> items) {
        this.items = items;
    }

    public void bindItem(BillViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public BillViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(parent);
    }
}
