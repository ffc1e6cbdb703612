/*
 * Binds one task item to a row and handles its action button. bind stores the item and picks the
 * label, and onClick then claims the reward, plays a video ad through TaskFragment's shared
 * VideoContainer, or opens the task's deeplink. As the ad callback, onRewardGranted reports the
 * watched video to the server.
 */
package net.caltano.dragon.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class TaskItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VideoContainer.RewardCallback {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView tipsView;
    private TextView actionButton;
    private TaskItem item;

    public TaskItemHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, 2130968747));
        iconView = (ImageView) itemView.findViewById(R.id.iconView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        tipsView = (TextView) itemView.findViewById(R.id.tips);
        actionButton = (TextView) itemView.findViewById(R.id.actionButton);

        actionButton.setOnClickListener(this);
    }

    private void showVideoAd(Context context) {
        TaskFragment.getAdManager(context, this).onRetryTick();
    }

    public void bind(TaskItem item) {
        this.item = item;
        // The icon name is built from the task type; for example, type video gives work_video.
        ViewUtils.loadImage(iconView, "work_" + item.getType(), 2130903227);
        titleView.setText(item.getTitle() +
                "(" + item.getProgressText() + "/" + item.getTargetText() + ")");
        descView.setText(item.getDesc());
        tipsView.setText(item.getTips());
        actionButton.setEnabled(item.isEnabled());
        // The enabled flag takes priority over progress: a disabled item always reads 已完成, an
        // enabled completed one reads 去领取, and any other item shows the server's status text.
        if (!item.isEnabled()) {
            actionButton.setText("已完成");
        } else if (item.isCompleted()) {
            actionButton.setText("去领取");
        } else {
            actionButton.setText(item.getStatus());
        }
        Log.d("WorkDailyHolder", "setWorkInfo");
    }

    @Override
    public void onRewardGranted() {
        new UserRequest(itemView.getContext()).requestWorkVideo();
    }

    @Override
    public void onClick(View view) {
        // Disabling the button for 2000 ms blocks repeat taps while the action starts.
        actionButton.setEnabled(false);
        actionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionButton.setEnabled(true);
            }
        }, 2000);

        // Completion is checked before type, so a finished video task claims its reward instead of
        // playing another ad. A non-video task with no deeplink does nothing.
        if (item.isCompleted()) {
            new UserRequest(view.getContext()).requestTaskById(item.getId());
        } else if ("video".equals(item.getType())) {
            showVideoAd(view.getContext());
        } else if (!TextUtils.isEmpty(item.getDeeplink())) {
            DeepLinkRegistry.open(view.getContext(), item.getDeeplink());
        }
    }
}
