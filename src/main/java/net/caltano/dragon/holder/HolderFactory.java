/*
 * Adapter subclass that picks the house cell view holder by view type. Type 1 gives a countdown
 * bonus cell, 2 a bonus icon cell and 5 an empty placeholder. Every other type, including 0, 3 and
 * 4, falls back to a score cell.
 */
package net.caltano.dragon.holder;

import android.content.Context;
import android.view.ViewGroup;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.house.HouseAdapter;
import net.caltano.conf.house.HouseViewHolder;

/**
 * 视图帮助类
 */

public class HolderFactory extends HouseAdapter implements AppConfig.BalanceListener {

    public HolderFactory(Context context) {
        super(context);
    }

    @Override
    public HouseViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        switch (type) {
            case 1:
                return new CountdownBonusHolder(parent);
            case 2:
                return new BonusIconHolder(parent);
            case 5:
                return new EmptyHolder(parent);
            default:
                return new ScoreHolder(parent);
        }
    }
}
