/*
 * Shows a reward screen for a RewardTask: the task title, button text and score, plus a feed ad in
 * ad_container that the handler reloads on a timer while the screen is started. The close button
 * becomes usable after a countdown. The close and main buttons either retry the reward video
 * through videoAd or close the screen. When a video reward is granted, the labels change and
 * requestReward is called, and claimReward runs on teardown. The task must be set, through
 * newInstance or setTask, before the view is created, because onViewCreated reads it.
 */
package net.caltano.dragon.reward2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.ads.FeedAdHolder;
import net.caltano.conf.ads.RewardBaseActivity;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;

public class ScoreRewardFragment extends RewardBaseActivity
        implements Handler.Callback, View.OnClickListener, UserRequest.ResponseCallback {

    private static final int MSG_COUNTDOWN = 0x01;
    private static final int MSG_REFRESH_AD = 0x04;
    /**
     * Seconds left before the close button becomes active; see handleMessage for the tick
     * sequence.
     */
    private int countdown = 3;

    private TextView closeButton;
    private TextView buttonView;

    private TextView titleView;
    private TextView descView;
    private TextView scoreView;

    private Handler handler;
    private FeedAdHolder adController;

    /**
     * Counts ad reloads over the whole life of this object and is never reset, so onStart restarts
     * the timer but not the cap.
     */
    private int adRequestCount = 0;

    public static ScoreRewardFragment newInstance(RewardTask task) {
        ScoreRewardFragment fragment = new ScoreRewardFragment();
        fragment.setTask(task);
        return fragment;
    }

    public void setTask(RewardTask task) {
        this.task = task;
    }

    @Override
    public void onRewardGranted() {
        showRewardResult();
        requestReward();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_score_reward;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_COUNTDOWN) {
            // Starting at 3, the first tick after one second shows "2" and the next shows "1". The
            // third sets the close icon and click listener, so the button works after about three
            // seconds.
            countdown--;
            if (countdown > 0) {
                closeButton.setText(countdown + "");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                closeButton.setText(null);
                closeButton.setBackgroundResource(R.drawable.close_btn_ic);
                closeButton.setOnClickListener(this);
            }
        } else if (message.what == MSG_REFRESH_AD) {
            AdsConfig config = AdsConfig.getInstance(getContext());
            // Reloads stop once adRequestCount reaches getRefreshMax. With a max of 3 there are at
            // most three load calls, each followed by another message after getRefreshAd
            // milliseconds.
            if (adRequestCount < config.getRefreshMax() && adController != null) {
                adRequestCount++;
                adController.load();
                handler.sendEmptyMessageDelayed(MSG_REFRESH_AD, config.getRefreshAd());
                Log.d("ScoreRewardFragment", "MSG_REFRESH_AD");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            // For a non-cancelable task with a reward still available, the first tap on close
            // marks the task cancelable and retries the video; the next tap then closes.
            if (!task.isCancelable() && VideoContainer.isRewardAvailable(videoAd)) {
                task.setCancelable(true);
                videoAd.onRetryTick();
            } else {
                closeFragment();
            }
        } else if (id == R.id.button) {
            if (VideoContainer.isRewardAvailable(videoAd)) {
                videoAd.onRetryTick();
                showToast("正在请求视频…");
            } else {
                closeFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            adController.release();
        }
        // Score is credited on teardown whenever no video reward is available, but not when the
        // activity is only being made again (e.g. on rotation), which restores this screen.
        if (!VideoContainer.isRewardAvailable(videoAd) && !getActivity().isChangingConfigurations()) {
            claimReward();
        }
    }

    private void claimReward() {
        AppConfig.getInstance(getContext()).addScore(task.getScore());
        showToast("奖励领取成功");
        DeepLinkRegistry.openDeepLink(getContext(), task.getDeeplink());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        task.save(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.removeMessages(MSG_REFRESH_AD);
        // The first refresh waits getRefreshAd milliseconds if an ad is already showing, otherwise
        // 2500 ms. Any earlier message is removed so only one timer runs.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_AD, adController.isShowing() ? AdsConfig.getInstance(getContext()).getRefreshAd() : 2500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops ad reloads while the screen is not visible; onStart schedules them again.
        handler.removeMessages(MSG_REFRESH_AD);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler(this);
        titleView = (TextView) view.findViewById(R.id.title);
        descView = (TextView) view.findViewById(R.id.desc);
        scoreView = (TextView) view.findViewById(R.id.score);
        buttonView = (TextView) view.findViewById(R.id.button);
        buttonView.setOnClickListener(this);
        closeButton = (TextView) view.findViewById(R.id.close_btn);
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        adController = new FeedAdHolder(adContainer, task.getType());
        scoreView.setText("+" + UnitUtils.formatCount(task.getScore()));
        buttonView.setText(task.getButton());
        titleView.setText(task.getTitle());
        if (!TextUtils.isEmpty(task.getDesc())) {
            descView.setText(task.getDesc());
            descView.setVisibility(View.VISIBLE);
        }
    }

    private void showRewardResult() {
        titleView.setText("恭喜获得");
        buttonView.setText("领取奖励");
    }

}
