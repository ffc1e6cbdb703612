/*
 * Supplies reward rows from a list of RewardItem to a RecyclerView, with one RewardViewHolder per
 * item.
 */
package net.caltano.dragon.reward;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder> {

    private List<RewardItem> items;

    @Override
    public int getItemCount() {
        // No list set yet counts as empty, so the view can attach before any data arrives.
        return items==null? 0:items.size();
    }

    public void setItems(List<RewardItem> items) {
        // The list reference is stored without a notify call, so the caller must call
        // notifyDataSetChanged afterward, as RewardFragment does.
        this.items = items;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
