/*
 * Shows a level's icon and id in a house cell and periodically pops a "+score" hint over it. bind
 * schedules a Handler tick from the shared config's score interval. Each tick calls showScore,
 * which animates the hint and icon and records the score for the role when the config allows it,
 * then schedules the next tick. recycle cancels the pending tick.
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
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.house.HouseViewHolder;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

/**
 * 显示加分
 */

public class ScoreHolder extends HouseViewHolder implements Handler.Callback {
    private ImageView icon;
    private TextView scoreHint;
    private TextView scoreText;
    private Handler handler;

    private DragonLevel roleInfo;

    /**
     * Slide distance in pixels for the score hint, read once from a dimension resource.
     */
    private int offset;

    private AppConfig manager;

    public ScoreHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.item_house_score));
        manager = AppConfig.getInstance(parent.getContext());
        itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        handler = new Handler(this);
        icon = (ImageView) itemView.findViewById(R.id.h_avatar);
        scoreText = (TextView) itemView.findViewById(R.id.h_score);
        scoreHint = (TextView) itemView.findViewById(R.id.h_score_hint);
        offset = itemView.getResources().getDimensionPixelOffset(R.dimen._20sdp);
    }

    private void showScore() {
        if (roleInfo != null) {
            // canShowScore gates the animation and the record. When it refuses, the log line still
            // runs and handleMessage still schedules the next tick.
            if (manager.canShowScore()) {
                scoreHint.setText("+" + roleInfo.getScore());
                AnimationUtils.slideOut(scoreHint, 1000, offset);
                AnimationUtils.scaleIn(icon, 200, 1.1f);
                manager.recordScore(roleInfo.getRoleId());
            }
            Log.d("HouseHolder", "showScore");
        }
    }

    @Override
    public void bind(DragonLevel roleInfo) {
        handler.removeMessages(0);
        long interval = manager.getScoreIntervalSeconds() * 1000L;
        if (this.roleInfo == null) {
            // On the first bind, the first tick waits a random part of the interval so cells
            // created together do not pop at once. For example, a 5 s interval with a random value
            // of 0.3 gives the first hint after 1500 ms.
            handler.sendEmptyMessageDelayed(0, (long) (interval * Math.random()));
        } else {
            handler.sendEmptyMessageDelayed(0, interval);
            if (roleInfo.isFlashing()) {
                roleInfo.setFlashing(false);
                AnimationUtils.fadeIn(icon, 500, 300);
            }
        }

        scoreText.setText("" + roleInfo.getId());
        icon.setImageResource(roleInfo.getIconRes(icon));
        if (roleInfo.isDisabled()) {
            icon.setAlpha(0.5f);
        } else {
            icon.setAlpha(1.0f);
        }
        scoreText.setText("" + roleInfo.getId());
        scoreHint.setVisibility(View.GONE);
        this.roleInfo = roleInfo;
        Log.d("HouseHolder", "setRoleInfo");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            showScore();
            handler.sendEmptyMessageDelayed(0, manager.getScoreIntervalSeconds() * 1000L);
        }
        return false;
    }

    @Override
    public void recycle() {
        handler.removeMessages(0);
    }
}
