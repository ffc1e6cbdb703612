/*
 * Inflates one reward cell and binds its title, description and an icon chosen by the item's type
 * string. A null type is treated as an empty string, so the switch does not throw and the icon is
 * cleared. Selected items are shown disabled.
 */
package net.caltano.dragon.reward;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class RewardViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView descText;
    private ImageView iconView;

    public RewardViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.reward_item));
        titleText = (TextView) itemView.findViewById(R.id.title);
        descText = (TextView) itemView.findViewById(R.id.desc);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
    }

    public void bind(RewardItem item) {
        titleText.setText(item.getTitle());
        descText.setText(item.getDesc());
        // Any other type shows no icon, so a recycled holder drops the previous item's image.
        switch (item.getType() == null ? "" : item.getType()){
            case "coin":
                iconView.setImageResource(R.drawable.ic_home_balance_a);
                break;
            case "points":
                iconView.setImageResource(R.drawable.ic_home_balance_b);
                break;
            case "dragon":
                iconView.setImageResource(R.drawable.ic_dragon);
                break;
            default:
                iconView.setImageDrawable(null);
                break;
        }
        // Selected rewards disable the whole cell, and unselected ones re-enable it, which also
        // resets a recycled holder.
        itemView.setEnabled(!item.isSelected());
    }
}
