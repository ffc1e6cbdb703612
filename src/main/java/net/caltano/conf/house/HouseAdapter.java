/*
 * Binds one view holder per dragon slot from AppConfig and redraws a slot when AppConfig reports
 * it updated; subclasses create the holders. The item count is read once in the constructor and
 * stays fixed for the adapter's life. The balance listener registered in the constructor is
 * removed when the adapter is detached from its RecyclerView.
 */
package net.caltano.conf.house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.dragon.DragonInfo;

public abstract class HouseAdapter extends RecyclerView.Adapter<HouseViewHolder> implements AppConfig.BalanceListener {

    private AppConfig manager;

    private int itemCount;

    private HouseViewHolder[] holders;

    public HouseAdapter(Context context){
        manager = AppConfig.getInstance(context);
        manager.addBalanceListener(this);
        itemCount = manager.getCount();
        // Sized to the fixed count; onBindViewHolder stores the latest holder bound at each
        // position.
        holders = new HouseViewHolder[itemCount];
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return DragonInfo.getViewType(manager.getLevelAt(position));
    }

    @Override
    public void onItemUpdated(int position, int count) {
        // Ignores count and redraws only the one position.
        notifyItemChanged(position);
    }

    @Override
    public void onViewRecycled(HouseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
        Log.d("HouseAdapter", "onViewRecycled");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        manager.removeBalanceListener(this);
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        holder.bind(manager.getLevelAt(position));
        holders[position] = holder;
    }
}
