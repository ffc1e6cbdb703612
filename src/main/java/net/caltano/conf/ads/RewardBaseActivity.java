/*
 * Base fragment for screens that grant a reward for a task, sometimes after a video ad. onCreate
 * restores the task from saved state unless a subclass already set it, and sets up a video
 * container only for video tasks with no time left. requestReward sends a single server request at
 * a time. The error callback clears the in-flight flag and marks the reward as granted when the
 * code is zero or above. onResume lets the video container check for a reward.
 */
package net.caltano.conf.ads;

import android.os.Bundle;

import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;
import net.caltano.fragment.BaseFragment;

public abstract class RewardBaseActivity extends BaseFragment implements VideoContainer.RewardCallback, UserRequest.ResponseCallback {
    protected VideoContainer videoAd;
    protected RewardTask task;
    /**
     * Set while a reward request is in flight, so further taps only show a wait message.
     */
    private boolean requesting = false;
    protected boolean rewarded = false;

    @Override
    public void onError(int code) {
        requesting = false;
        // A code of zero or more counts as a granted reward and blocks later requests; negative
        // codes allow a retry.
        if (code >= 0) {
            rewarded = true;
        }
    }


    protected void requestReward() {
        if (requesting) {
            showToast("网络请求中，请稍候…");
        } else if (!rewarded && task.getTime() <= 0) {
            requesting = true;
            new UserRequest(getContext(), this).requestRewardTask(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A task set by a subclass before this call is kept; otherwise it is rebuilt from the
        // saved bundle, which onSaveInstanceState writes.
        if (task == null) {
            task = new RewardTask(savedInstanceState);
        }
        if (task.isVideo() && task.getTime() <= 0) {
            videoAd = new VideoContainer(getContext(), this, "video");
            // The video is loaded ahead with a delay argument of 500 only when the task wants
            // playback and carries zero points.
            if (task.isPlay() && task.getPoints() == 0) {
                videoAd.scheduleLoad(500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoAd != null) {
            videoAd.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoAd != null) {
            videoAd.checkReward();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        task.save(outState);
    }

    @Override
    public boolean consumeBack() {
        // Returning true tells the caller the back press has been handled by closing this
        // fragment.
        closeFragment();
        return true;
    }
}
