/*
 * Base holder for grid slots: bind shows one dragon level, and recycle runs when HouseAdapter's
 * onViewRecycled hands the view back.
 */
package net.caltano.conf.house;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.caltano.conf.game.DragonLevel;

public abstract class HouseViewHolder extends RecyclerView.ViewHolder {

    public abstract void bind(DragonLevel info);

    public abstract void recycle();

    public HouseViewHolder(View itemView) {
        super(itemView);
    }
}
