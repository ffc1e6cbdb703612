/*
 * Shows a score reward as a dialog with a countdown close control, a feed ad and an optional
 * rewarded video. One Handler drives two messages. Message 1 counts down once a second and then
 * turns the countdown into a close control. Message 4 reloads the feed ad on a timer between
 * onStart and onStop. Closing the dialog releases the video, and when no video reward is available
 * it adds the task's score, shows a toast and opens the task's deep link. A granted video reward
 * switches the texts and requests the reward task through UserRequest.
 */
package net.caltano.dragon.reward2;

import android.app.Dialog;
import android.content.Context;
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
import net.caltano.c.BaseActivity;
import net.caltano.conf.ads.FeedAdHolder;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;

public class ScoreRewardDialog extends Dialog implements Handler.Callback, View.OnClickListener, VideoContainer.RewardCallback {

    private FeedAdHolder adHolder;
    private TextView countdownText;

    private RewardTask task;

    private Handler handler;
    private TextView titleText;
    private TextView descText;
    private TextView scoreText;
    private TextView confirmButton;
    private VideoContainer videoAd;

    /**
     * Counts down from 3 in handleMessage; the close control only works once it reaches 0.
     */
    private int secondsLeft = 3;
    /**
     * Number of ad reloads so far. It is compared with AdsConfig.getRefreshMax to stop reloading.
     */
    private int adRefreshCount = 0;
    private AdsConfig adSettings;

    public ScoreRewardDialog(Context context) {
        super(context, 2131493265);
    }

    public static ScoreRewardDialog newInstance(Context context, RewardTask task) {

        ScoreRewardDialog dialog = new ScoreRewardDialog(context);
        dialog.setTask(task);
        return dialog;
    }

    private void closeDialog() {
        dismiss();
    }

    private void grantReward() {
        AppConfig.getInstance(getContext()).addScore(task.getScore());
        BaseActivity.showToast("奖励领取成功");
        DeepLinkRegistry.openDeepLink(getContext(), task.getDeeplink());
    }

    private void showSuccessText() {
        titleText.setText("恭喜获得");
        confirmButton.setText("领取奖励");
    }

    public void setTask(RewardTask task) {
        this.task = task;
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first. Then the video is released, and the score is granted only
        // when isRewardAvailable(videoAd) is false.
        super.dismiss();
        if (videoAd != null){
            videoAd.release();
        }

        if (!VideoContainer.isRewardAvailable(videoAd)) {
            grantReward();
        }
    }

    @Override
    public void onRewardGranted() {
        // The texts switch to the success wording before the reward task is requested.
        showSuccessText();
        UserRequest request = new UserRequest(getContext());
        request.requestRewardTask(task);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Starting at 3: the message at 1 s shows 2 and the one at 2 s shows 1. At 3 s the
            // count reaches 0, which clears the text, sets the close background and attaches the
            // click listener, and no further message is queued.
            secondsLeft--;
            if (0 >= secondsLeft) {
                countdownText.setText(null);
                countdownText.setBackgroundResource(2130903053);
                countdownText.setOnClickListener(this);
            } else {
                countdownText.setText("" + secondsLeft);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else if (msg.what == 4) {
            // Refreshes the ad every getRefreshAd ms until adRefreshCount reaches getRefreshMax.
            if (adRefreshCount < adSettings.getRefreshMax() && adHolder != null) {
                // A null adHolder or a reached maximum ends the chain, because no new message 4 is
                // sent.
                adRefreshCount++;
                adHolder.load();
                handler.sendEmptyMessageDelayed(4, adSettings.getRefreshAd());
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which a plain Handler
        // leaves empty.
        return false;
    }

    /**
     * Left empty, so the back key does not close the dialog. In this class only onClick leads to
     * dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == 2131362412) {
            // On a non-cancelable task with a video ready, the first tap marks the task cancelable
            // and retries the video instead of closing. A later tap closes.
            if(!task.isCancelable() && VideoContainer.isRewardAvailable(videoAd)){
                task.setCancelable(true);
                videoAd.onRetryTick();
            } else {
                closeDialog();
            }
        } else if (vid == 2131362464) {
            // While a video reward is available, the button retries it. Otherwise it closes, and
            // dismiss then grants the score.
            if (VideoContainer.isRewardAvailable(videoAd)){
                videoAd.onRetryTick();
                BaseActivity.showToast("正在请求视频…");
            } else {
                closeDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968719);
        // Gives the window a transparent background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adSettings = AdsConfig.getInstance(getContext());
        handler = new Handler(this);
        // Rebuilds the task from the saved state when newInstance did not set it;
        // onSaveInstanceState writes it there.
        if (task == null) {
            task = new RewardTask(savedInstanceState);
        }

        titleText = (TextView) findViewById(R.id.title);
        descText = (TextView) findViewById(2131362473);
        scoreText = (TextView) findViewById(2131362471);
        confirmButton = (TextView) findViewById(2131362464);
        // The countdown view's id is the one onClick checks as the close control, so it starts
        // acting as one once the countdown attaches the listener.
        countdownText = (TextView) findViewById(2131362412);

        confirmButton.setOnClickListener(this);
        // The first countdown tick is due in one second.
        handler.sendEmptyMessageDelayed(1, 1000);

        ViewGroup adContainer = (ViewGroup) findViewById(2131362474);
        // The ad holder has to exist before onStart, which reads adHolder.isShowing.
        adHolder = new FeedAdHolder(adContainer, task.getType());
        scoreText.setText("+"+ UnitUtils.formatPercent((float) task.getScore()));
        confirmButton.setText(task.getButton());
        titleText.setText(task.getTitle());
        if(!TextUtils.isEmpty(task.getDesc())) {
            descText.setText(task.getDesc());
            descText.setVisibility(View.VISIBLE);
        }
        // Only video tasks get a VideoContainer; for other tasks videoAd stays null.
        if(task.isVideo()){
            videoAd = new VideoContainer(getContext(), this, "score");
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        task.save(bundle);
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any pending refresh first, so at most one message 4 is queued. It then waits
        // getRefreshAd if the ad already shows, and 2500 ms if not.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, adHolder.isShowing() ? adSettings.getRefreshAd() : 2500);
        if(videoAd != null) {
            videoAd.checkReward();
            // isPlay is cleared before the load, so the video load is scheduled once, 6000 ms
            // later, even if onStart runs again.
            if (task.isPlay()) {
                task.setPlay(false);
                videoAd.scheduleLoad(6000);
            }
        }
        Log.d("ScoreRewardDialog", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops ad reloads while the dialog is not visible; onStart queues them again.
        handler.removeMessages(4);
    }
}
