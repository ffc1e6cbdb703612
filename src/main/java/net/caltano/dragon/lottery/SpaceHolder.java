/*
 * Blank lottery grid cell used for positions with no prize, such as the four centre cells. It only
 * inflates its spacer layout.
 */
package net.caltano.dragon.lottery;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class SpaceHolder extends RecyclerView.ViewHolder {

    public SpaceHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_lottery_space));
    }
}
