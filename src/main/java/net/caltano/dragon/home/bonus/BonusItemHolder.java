/*
 * Inflates one bonus row and fills it from a BonusItem: a check or clock icon by completion state,
 * the status text, and the points value followed by the 元 suffix.
 */
package net.caltano.dragon.home.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class BonusItemHolder extends RecyclerView.ViewHolder {

    private TextView statusText,pointsText;

    public BonusItemHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_bonus));
        statusText = itemView.findViewById(R.id.status);
        pointsText = itemView.findViewById(R.id.points_text);
    }

    public void bind(BonusItem item) {
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // icon. Only the left drawable slot is used; the other three get 0.
        if (item.isFinished()){
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check,0,0,0);
        }else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.clock,0,0,0);
        }
        statusText.setText(item.getStatus());
        pointsText.setText(UnitUtils.formatDecimal(item.getPoints())+"元");
    }
}
