/*
 * Inflates one invite row layout and fills its name, date, description, level and avatar views
 * from an InviteUser.
 */
package net.caltano.dragon.invite2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.util.ViewUtils;

public class InviteViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView dateText;
    private TextView descText;
    private TextView levelText;
    private ImageView avatarView;

    public InviteViewHolder(ViewGroup parent) {
        // The row is inflated against the parent, and the five child views are looked up once
        // here, so bind does no lookups on each rebind.
        super(ViewUtils.inflateLayout(parent, 2130968741));
        nameText = (TextView)itemView.findViewById(2131362486);
        dateText = (TextView)itemView.findViewById(2131362501);
        descText = (TextView)itemView.findViewById(2131362463);
        levelText = (TextView)itemView.findViewById(2131362503);
        avatarView = (ImageView)itemView.findViewById(2131362493);
    }

    public void bind(InviteUser user){
        nameText.setText(user.getName());
        dateText.setText(user.getDate());
        descText.setText(user.getDesc());
        // The level is joined with a fixed suffix, e.g. level 3 shows "3级". A level that was never
        // set shows 0.
        levelText.setText(user.getLevel()+"级");
        // Passes getImage as it is, which is null when no img key was set.
        ViewUtils.loadImage(avatarView, user.getImage());
    }
}
