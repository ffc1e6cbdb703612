/*
 * One row of the level list: level label, name, icon and an upgrade button, all driven by
 * AppConfig. bind tints locked levels and enables the button only when AppConfig says the level
 * can be upgraded. A button tap upgrades the level when the score covers its cost, starts a fast
 * reward otherwise, or shows a toast when the dragon field has no free slot.
 */
package net.caltano.dragon.level;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.conf.game.AppConfig;
import net.caltano.conf.dragon.DragonInfo;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private AppConfig dragonManager;
    private ImageView iconView;
    private TextView nameText;
    private TextView levelText;
    private TextView actionButton;

    private DragonInfo dragon;
    /**
     * Read once per holder from fixed_colorPrimary and used to tint the icons of levels above the
     * current one.
     */
    private int highlightColor;

    public LevelViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent,R.layout.level_item));
        highlightColor=parent.getResources().getColor(R.color.fixed_colorPrimary);
        dragonManager= AppConfig.getInstance(parent.getContext());
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.name);
        levelText = (TextView) itemView.findViewById(R.id.level);
        actionButton = (TextView) itemView.findViewById(R.id.button_upgrade);
        actionButton.setOnClickListener(this);
    }

    public void bind(DragonInfo info){
        dragon=info;
        // A null info leaves the text and icon from the previously bound level, but the button
        // below is still cleared and disabled.
        if (info!=null){
            levelText.setText("LV"+info.getLevel());
            nameText.setText(info.getName());
            iconView.setImageResource(info.getIconRes());
            // Reached levels use a transparent DST filter, which leaves the icon as drawn. Higher
            // levels use SRC_IN, which paints every opaque pixel in highlightColor and gives a
            // solid silhouette.
            if (info.getLevel()<=dragonManager.getCurrentLevel()){
                iconView.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST);
            }else {
                iconView.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
            }
        }
        if (info!=null&&dragonManager.canUpgrade(info.getLevel())){
            actionButton.setText(info.getActionText());
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gold_aa,0,0,0);
            actionButton.setEnabled(true);
        }else {
            // Clearing the text and the drawable matters because holders are recycled, so an
            // enabled row must not leave its label on this one.
            actionButton.setText(null);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            actionButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.button_upgrade){
            // canUpgrade is checked again because the state may have changed since bind ran.
            if (dragonManager.canUpgrade(dragon.getLevel())) {
                if (dragonManager.getScore()>=dragon.getCost()){
                    dragonManager.upgrade(dragon.getLevel());
                }else {
                    // When the score is too low, a fast reward is dispatched sized by the cost of
                    // the max-level entry, not by this row's cost.
                    RewardDispatcher.dispatchFastReward(v.getContext(),dragonManager.getLevel(dragonManager.getMaxLevel()).getCost());
                }
            } else if (dragonManager.getFreeSlot()==-1){
                MainActivity.showToast("你的龙场满了，请合成或回收");
            }
        }
    }
}
