/*
 * Shows a bonus slot whose reward task counts down and then becomes claimable. bind turns the
 * task's remaining milliseconds into an absolute end time and starts a Handler loop. Each tick
 * writes the new remainder back into the task and calls updateCountdown, which shows the time and
 * points so far or switches to the ready state. A click fetches a missing task, dispatches a
 * finished one or opens a deep link, and recycle stops the loop.
 */
package net.caltano.dragon.holder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.animation.AnimationUtils;
import net.caltano.conf.AdConfig;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.house.HouseViewHolder;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.util.TimeUtils;
import net.caltano.util.ViewUtils;

public class CountdownBonusHolder extends HouseViewHolder implements Handler.Callback, View.OnClickListener {

    private ImageView icon;
    private TextView pointsText;
    private TextView timeText;
    private View readyView;
    private Handler handler;

    private long endTime;
    private RewardTask reward;
    private DragonLevel lastRole;
    private View timeIcon;

    public CountdownBonusHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_house_bonus));
        itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        handler = new Handler(this);
        icon = (ImageView) itemView.findViewById(R.id.h_avatar);
        timeText = (TextView) itemView.findViewById(R.id.time);
        timeIcon = itemView.findViewById(R.id.time_icon);
        pointsText = (TextView) itemView.findViewById(R.id.points);
        readyView = itemView.findViewById(R.id.ready);

        itemView.setOnClickListener(this);
    }

    private void updateCountdown() {
        if (reward != null && reward.getTime() > 0) {
            timeText.setText(TimeUtils.formatTime(reward.getTime()));
            // Points accrue linearly with elapsed time. With a total of 10000 ms, 2500 ms left and
            // 4 points, (1 - 0.25) * 4 = 3 is shown, followed by the currency name.
            pointsText.setText(UnitUtils.formatFourDecimals((1.0f - (float) reward.getTime() / reward.getTotal()) * reward.getPoints()) + AdConfig.currencyName);
        } else {
            // A null task or one at zero hides the timer, shows the ready view and enables the
            // item view so a click can claim it.
            timeIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            readyView.setVisibility(View.VISIBLE);
            itemView.setEnabled(true);
        }
    }

    @Override
    public void bind(DragonLevel roleInfo) {
        // Drops any tick left from the previous level so two loops do not drive the same views.
        handler.removeMessages(0);
        if (lastRole != null && roleInfo.isFlashing()) {
            roleInfo.setFlashing(false);
            AnimationUtils.fadeIn(icon, 500, 300);
        }
        reward = roleInfo.getTask();
        if (reward != null && reward.getTime() > 0) {
            endTime = System.currentTimeMillis() + reward.getTime();
            handler.sendEmptyMessageDelayed(0, 100);
            timeIcon.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }

        readyView.setVisibility(View.GONE);
        updateCountdown();
        if (roleInfo.isDisabled()) {
            icon.setAlpha(0.5f);
        } else {
            icon.setAlpha(1.0f);
        }
        lastRole = roleInfo;
        Log.d("BonusHouseHolder", "setRoleInfo");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // The remainder is recomputed from endTime rather than by subtracting the delay, so
            // late ticks do not skew it. At zero the task is pinned to 0 and no further tick is
            // posted.
            int time = (int) (endTime - System.currentTimeMillis());
            if (time > 0) {
                reward.setTime(time);
                handler.sendEmptyMessageDelayed(0, 50);
            } else {
                reward.setTime(0);
            }
            updateCountdown();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no task bound, the shared config is asked for one by level id. If it has none, a
        // bonus sync request is sent and nothing else happens on this click.
        if (reward == null) {
            reward = AppConfig.getInstance(v.getContext()).findTask(lastRole.getId());
            if (reward == null) {
                new UserRequest(v.getContext()).syncBonus(lastRole.getId());
            }
        }
        if (reward != null) {
            // A finished task is labelled as a platform ad dividend before it goes to the
            // dispatcher. Its deep link carries this level's position and its description is the
            // points in yuan.
            if (reward.getTime() <= 0) {
                //广告分红
                reward.setDeeplink("gydragon://action?target=sale&pos="+lastRole.getPosition());
                reward.setTitle("平台广告分红");
                reward.setDesc(reward.getPoints()+"元");
                RewardDispatcher.dispatch(v.getContext(), reward);
            } else if (lastRole.getTask() == null) {
                lastRole.setTask(reward);
                bind(lastRole);
            } else {
                DeepLinkRegistry.open(v.getContext(), "bonus");
            }
        }
    }

    @Override
    public void recycle() {
        handler.removeMessages(0);
    }
}
