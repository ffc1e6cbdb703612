/*
 * Shows a video reward page where tapping a view rotates it in 3D before the result appears. When
 * the animation ends, this fragment, as its listener, fades out the animated view, shows the done
 * view and may schedule the video load. Granting the reward requests it and opens the task's deep
 * link. The confirm button retries a ready video; otherwise it grants the reward if that has not
 * happened yet, and closes the page. On destroy the fragment may open a permission request page.
 */
package net.caltano.dragon.reward2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import net.caltano.animation.AnimationUtils;
import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.ads.RewardBaseActivity;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.R;
import net.caltano.util.AppUpdateUtils;
import net.caltano.util.ViewUtils;

public class VideoRewardFragment extends RewardBaseActivity implements View.OnClickListener, Animation.AnimationListener, VideoContainer.RewardCallback, UserRequest.ResponseCallback {

    private TextView confirmButton;

    private View animatedView;
    private View doneView;
    private TextView tipText;

    public static VideoRewardFragment newInstance(RewardTask task) {

        VideoRewardFragment fragment = new VideoRewardFragment();
        // Sets only the field, so this fragment relies on being made through newInstance to get
        // its task.
        fragment.setTask(task);
        return fragment;
    }

    private void setTask(RewardTask task) {
        this.task = task;
    }

    @Override
    public void onError(int errCode) {
        super.onError(errCode);
        // After an error the tip shows and the button text changes. A later tap still follows the
        // onClick rules.
        tipText.setVisibility(View.VISIBLE);
        confirmButton.setText("我知道了");
    }

    @Override
    public void onRewardGranted() {
        // Asks for the reward and then opens the task's deep link. onClick also calls this
        // directly when no video is ready.
        requestReward();
        DeepLinkRegistry.openDeepLink(getContext(), task.getDeeplink());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Fades the animated view out and shows the done view in its place.
        AnimationUtils.fadeOut(animatedView, 300, 10);
        doneView.setVisibility(View.VISIBLE);
        // The video load is scheduled 500 ms later, but only when a video reward is available and
        // the task asks to play.
        if(VideoContainer.isRewardAvailable(videoAd) && task.isPlay()){
            videoAd.scheduleLoad(500);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == 2131362469){
            // The view is disabled before rotating, so further taps cannot start the animation
            // again. This fragment receives its end through onAnimationEnd.
            v.setEnabled(false);
            AnimationUtils.rotate3d(v, this);
            return;
        }

        if(VideoContainer.isRewardAvailable(videoAd)){
            videoAd.onRetryTick();
            showToast("正在请求视频…");
        } else {
            // rewarded comes from RewardBaseActivity. When it is false, onRewardGranted runs here
            // before the page closes.
            if(rewarded){
                closeFragment();
            } else {
                onRewardGranted();
                closeFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        UserContext userManager = UserContext.getInstance(context);
        // 缺少权限时打开权限申请页
        if((!AppUpdateUtils.isRequestOnce() || !userManager.isRequestPermission()) && !AppUpdateUtils.hasPermissions(context)){
            DeepLinkRegistry.openPage(context, "request_permission");
            userManager.setRequestPermission(true);
        }
    }

    @Override
    protected int getLayoutRes() {
        return 2130968718;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animatedView = view.findViewById(2131362468);
        doneView = view.findViewById(2131362470);
        confirmButton = (TextView) view.findViewById(2131362464);
        tipText = (TextView) view.findViewById(2131362472);
        view.findViewById(2131362469).setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Points go through formatYuan before display; the other texts come straight from the
        // task.
        ViewUtils.setTextById(view, 2131362471, UnitUtils.formatYuan(task.getPoints()));
        ViewUtils.setTextById(view, R.id.title, task.getTitle());
        ViewUtils.setTextById(view, 2131362463, task.getDesc());
        ViewUtils.setTextById(view, 2131362464, task.getButton());
    }
}
