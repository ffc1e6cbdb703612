/*
 * Shows a level's icon in a house grid cell, with no timer or click handling. Binding sets the
 * image and dims disabled levels to half opacity. It plays a fade-in only when a level flagged as
 * flashing is bound into a holder that has already shown a level.
 */
package net.caltano.dragon.holder;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.caltano.animation.AnimationUtils;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.house.HouseViewHolder;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class BonusIconHolder extends HouseViewHolder {
    private ImageView icon;

    private DragonLevel roleInfo;

    public BonusIconHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, 2130968739));
        icon = (ImageView) itemView.findViewById(R.id.h_avatar);
    }

    @Override
    public void bind(DragonLevel roleInfo) {
        // The fade runs only on a rebind, never on the first bind. Clearing the flag first keeps
        // it from replaying on later binds of the same level.
        if (this.roleInfo != null && roleInfo.isFlashing()) {
            roleInfo.setFlashing(false);
            AnimationUtils.fadeIn(icon, 500, 300);
        }
        icon.setImageResource(roleInfo.getIconRes(icon));
        if (roleInfo.isDisabled()) {
            icon.setAlpha(0.5f);
        } else {
            icon.setAlpha(1.0f);
        }
        this.roleInfo = roleInfo;
        Log.d("BonusHouseHolder", "setRoleInfo");
    }

    @Override
    public void recycle() {

    }
}
