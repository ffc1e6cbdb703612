/*
 * Lottery grid cell that shows a prize's icon and name. It reflects the prize's selected flag
 * through the item view's selected state.
 */
package net.caltano.dragon.lottery;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class BonusItemHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView titleText;

    public BonusItemHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_lottery_bonus));
        icon = (ImageView) itemView.findViewById(2131362493);
        titleText = (TextView) itemView.findViewById(R.id.title);
    }

    public void bind(BonusItem bonusItem) {
        // The type picks the icon: dragon, points and coin each map to a drawable. Any other type
        // leaves the image unchanged, so a reused cell keeps whatever it showed before.
        switch (bonusItem.getType()) {
            case "dragon":
                icon.setImageResource(R.drawable.ic_dragon_box);
                break;
            case "points":
                icon.setImageResource(R.drawable.ic_ball_money);
                break;
            case "coin":
                icon.setImageResource(R.drawable.ic_ball_coin);
                break;
        }
        titleText.setText(bonusItem.getName());
        itemView.setSelected(bonusItem.isSelected());
    }
}
