/*
 * Shows a reward page for a RewardTask, built on RewardBaseActivity, which supplies task, videoAd
 * and requestReward. A task with a time adds a dragon to a free slot and closes the page.
 * Otherwise the button retries a ready video reward or asks for the reward directly. A
 * non-negative error code from the request opens the task's deep link and closes the page.
 */
package net.caltano.dragon.reward2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.ads.RewardBaseActivity;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class RewardFragment extends RewardBaseActivity implements View.OnClickListener, UserRequest.ResponseCallback {

    private TextView actionButton;

    public static RewardFragment newInstance(RewardTask task) {

        RewardFragment fragment = new RewardFragment();
        // The task is set only on the field and not in the arguments, so this fragment relies on
        // being made through newInstance.
        fragment.setTask(task);
        return fragment;
    }

    private void setTask(RewardTask task) {
        this.task = task;
    }

    @Override
    public void onError(int errCode) {
        super.onError(errCode);
        // Negative codes get only the base class handling, and the page stays open.
        if(errCode >=0){
            DeepLinkRegistry.openDeepLink(getContext(), task.getDeeplink());
            closeFragment();
        }
    }

    @Override
    public void onRewardGranted() {
        actionButton.setText("开心收下");
    }

    @Override
    public void onClick(View v) {
        // A task with a time above 0 never reaches the video path. It becomes a DragonLevel
        // carrying the task's id, is placed in the config's free slot, and the page closes.
        if(task.getTime() > 0){
            AppConfig config = AppConfig.getInstance(getContext());
            DragonLevel level = new DragonLevel();
            level.setId(task.getId());
            level.setTask(task);
            config.addDragon(level, config.getFreeSlot(), 10);
            closeFragment();
            return;
        }
        // A ready video is retried and a toast is shown. Otherwise the reward is requested without
        // a video.
        if(VideoContainer.isRewardAvailable(videoAd)){
            videoAd.onRetryTick();
            showToast("正在请求视频…");
        } else {
            requestReward();
        }
    }

    @Override
    protected int getLayoutRes() {
        return 2130968716;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionButton = (TextView) view.findViewById(2131362464);
        // Timed tasks keep the layout's button text. Other tasks show their button text as HTML
        // when it is not empty.
        if(task.getTime() <= 0 && !TextUtils.isEmpty(task.getButton())){
            ViewUtils.setHtmlText(actionButton, task.getButton());
        }
        // An empty title or description leaves the layout's own text in place.
        if(!TextUtils.isEmpty(task.getTitle())) {
            ViewUtils.setTextById(view, R.id.title, task.getTitle());
        }
        if (!TextUtils.isEmpty(task.getDesc())){
            ViewUtils.setTextById(view, 2131362463, task.getDesc());
        }
        actionButton.setOnClickListener(this);
    }
}
