/*
 * Inflates one user row and fills it with the name, the description, the points with one decimal
 * and the 元 suffix, and an avatar loaded from the item's img value.
 */
package net.caltano.dragon.home.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class UserItemHolder extends RecyclerView.ViewHolder {

    private TextView nameText, descText,pointsText;
    private ImageView avatar;

    public UserItemHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_user));
        // The name goes into the view with id phone_text and the description into memo_text.
        nameText = itemView.findViewById(R.id.phone_text);
        descText = itemView.findViewById(R.id.memo_text);
        pointsText = itemView.findViewById(R.id.points_text);
        avatar = itemView.findViewById(R.id.avatar);
    }

    public void bind(UserItem user) {
        nameText.setText(user.getName());
        descText.setText(user.getDesc());
        pointsText.setText(UnitUtils.formatOneDecimal(user.getPoints())+"元");
        // The load is requested again on every bind, so a recycled row asks for the new item's
        // avatar.
        ViewUtils.loadImage(avatar,user.getImg());
    }
}
