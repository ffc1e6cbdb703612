/*
 * Builds and routes reward prompts. dispatchFastReward turns a score shortfall into a video reward
 * offer, and dispatch picks the fragment or dialog that shows a RewardTask by its type string,
 * first downgrading video tasks when video is disabled. Its only state is one static counter
 * shared by all calls in the process.
 */
package net.caltano.conf.task;

import android.content.Context;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.AdConfig;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.reward2.PointsRewardFragment;
import net.caltano.dragon.reward2.RewardFragment;
import net.caltano.dragon.reward2.ScoreRewardDialog;
import net.caltano.dragon.reward2.ScoreRewardFragment;
import net.caltano.dragon.reward2.VideoRewardFragment;

public class RewardDispatcher {

    /**
     * Counts every dispatchFastReward call, including those that end in a toast, and drives the
     * play cycle.
     */
    private static int dispatchCount = 0;

    public static void dispatchFastReward(Context context, double score) {
        dispatchCount++;
        // Scores below 10000 get a 1.5x boost and then a floor of 1000: 500 becomes 750 and then
        // 1000, 8000 becomes 12000, and 20000 stays unchanged.
        if (score < 10000.0) {
            score = score * 1.5;
        }
        if (score < 1000.0) {
            score = 1000.0;
        }
        UserContext userContext = UserContext.getInstance(context);
        int remaining = userContext.getRewardCounter().getRemaining();
        // The offer is made only while the reward counter has remaining uses and video is enabled;
        // otherwise the user gets only a shortage toast.
        if (remaining > 0 && userContext.isVideoEnabled()) {
            RewardTask task = new RewardTask();
            task.setType(RewardTask.TYPE_FAST);
            task.setScore(score);
            task.setDesc("今天剩余" + remaining + "次");
            task.setVideo(true);
            task.setTitle(AdConfig.bonusName + "不足");
            task.setButton("免费获得" + AdConfig.bonusName);
            // play is set on each call whose running count is a multiple of the configured cycle,
            // for example every third call for a cycle of 3.
            if (dispatchCount % AdsConfig.getInstance(context).getPlayCycle() == 0){
                task.setPlay(true);
            }
            dispatch(context, task);
        } else {
            MainActivity.showToast(AdConfig.bonusName + "不足");
        }
    }

    public static void dispatch(Context context, RewardTask task) {
        if (task != null) {
            // A video task shown while video is disabled becomes a plain claim with a new button
            // label.
            if (task.isVideo()
                    && !UserContext.getInstance(context).isVideoEnabled()) {
                task.setVideo(false);
                task.setButton("领取奖励");
            }
            // The switch compares strings with equals; a type that matches no case shows nothing.
            switch (task.getType()) {
                case RewardTask.TYPE_TIME:
                case RewardTask.TYPE_DRAGON:
                {
                    MainActivity.showReward(RewardFragment.newInstance(task));
                    break;
                }
                case RewardTask.TYPE_POINTS:
                {
                    MainActivity.showReward(VideoRewardFragment.newInstance(task));
                    break;
                }
                case RewardTask.TYPE_LEVEL:
                {
                    MainActivity.showReward(PointsRewardFragment.newInstance(task));
                    break;
                }
                case RewardTask.TYPE_OFFLINE:
                {
                    ScoreRewardDialog.newInstance(MainActivity.getCurrent(), task).show();
                    break;
                }
                case RewardTask.TYPE_SCORE:
                case RewardTask.TYPE_FAST:
                {
                    MainActivity.showReward(ScoreRewardFragment.newInstance(task));
                    break;
                }
            }
        }
    }
}
