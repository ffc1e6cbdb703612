/*
 * Adapts a list of HistoryItem records to a RecyclerView. Each row gets a new HistoryViewHolder
 * and is filled by that holder's bind. The list reference is stored as given, not copied, so the
 * caller must call notifyDataSetChanged after setRecords for rows to refresh.
 */
package net.caltano.dragon.wallet.history;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    private List<HistoryItem> records;
    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the view shows no rows instead of throwing
        // before the first setRecords.
        return records == null ? 0 : records.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindItem(holder,position);
    }

    public void setRecords(List<HistoryItem> records) {
        this.records = records;
    }

    public void bindItem(HistoryViewHolder holder,int position){
        holder.bind(records.get(position));
    }

    public HistoryViewHolder createHolder(ViewGroup parent,int type){
        return new HistoryViewHolder(parent);
    }
}
