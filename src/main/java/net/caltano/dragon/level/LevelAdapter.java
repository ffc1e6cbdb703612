/*
 * Supplies one row per dragon level to a RecyclerView, reading the count and the level data from
 * the shared AppConfig.
 */
package net.caltano.dragon.level;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import net.caltano.conf.game.AppConfig;

public class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {

    private AppConfig dragonManager;

    public LevelAdapter(Context context){
        dragonManager= AppConfig.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // The row count follows AppConfig, so the list length changes only when the adapter is
        // notified.
        return dragonManager.getLevelCount();
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        // Adapter positions start at 0 and levels start at 1, so position 0 shows level 1 and
        // position 4 shows level 5.
        holder.bind(dragonManager.getLevel(position+1));
    }
}
