/*
 * Adapter for the withdraw option grid. It holds the item list, creates a WithdrawHolder per cell,
 * and on bind gives each holder its item and the shared selection listener. selectItem marks only
 * the given item selected and redraws every cell.
 */
package net.caltano.dragon.withdraw;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter {

    private List<WithdrawItem> items;
    private WithdrawHolder.OnItemSelectListener listener;

    @Override
    public int getItemCount() {
        // A null list, before setItems is called, shows an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((WithdrawHolder) holder, position);
    }

    public void setItems(List<WithdrawItem> items) {
        this.items = items;
    }

    public void setListener(WithdrawHolder.OnItemSelectListener listener) {
        this.listener = listener;
    }

    public WithdrawHolder createHolder(ViewGroup parent, int viewType) {
        return new WithdrawHolder(parent);
    }

    public void onBindViewHolder(WithdrawHolder holder, int position) {
        WithdrawItem item = items.get(position);
        holder.bind(item);
        holder.setListener(listener);
    }

    public void selectItem(WithdrawItem item) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Compares by reference, so only that exact instance is selected; passing null or
                // an item not in the list clears every selection.
                boolean selected = items.get(i) == item;
                WithdrawItem listItem = items.get(i);
                listItem.setSelected(selected);
            }
            notifyDataSetChanged();
        }
    }
}
