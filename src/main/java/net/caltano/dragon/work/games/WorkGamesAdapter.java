/*
 * Adapts a list of WorkGame items to a RecyclerView. Each cell gets a new WorkGameViewHolder and
 * is filled by its bind.
 */
package net.caltano.dragon.work.games;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class WorkGamesAdapter extends RecyclerView.Adapter<WorkGameViewHolder> {
    private List<WorkGame> items;

    @Override
    public int getItemCount() {
        // A list that was never set yields zero cells instead of a NullPointerException.
        return items == null ? 0 : items.size();
    }

    @Override
    public WorkGameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(WorkGameViewHolder holder, int position) {
        bindItem(holder,position);
    }

    public void setItems(List<WorkGame> items) {
        // Stores the reference without copying or notifying; callers must call
        // notifyDataSetChanged afterwards, as WorkGamesHolder does.
        this.items = items;
    }

    public void bindItem(WorkGameViewHolder holder,int position){
        holder.bind(items.get(position));
    }

    public WorkGameViewHolder createHolder(ViewGroup parent,int type){
        return new WorkGameViewHolder(parent);
    }
}
