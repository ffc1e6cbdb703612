/*
 * Placeholder cell for an empty house slot. It only inflates its layout, and bind and recycle do
 * nothing, so no level data reaches it.
 */
package net.caltano.dragon.holder;

import android.view.ViewGroup;

import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.house.HouseViewHolder;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

/**
 * 空占位
 */

public class EmptyHolder extends HouseViewHolder {
    public EmptyHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_house_empty));
    }

    @Override
    public void bind(DragonLevel roleInfo) {

    }

    @Override
    public void recycle() {

    }
}
