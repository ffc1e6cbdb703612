/*
 * Hosts the task list. onViewCreated builds a RecyclerView of task groups, schedules a delayed ad
 * spot and registers for work and status updates from UserContext. Status changes are pushed into
 * each group's items, and then onDataChanged rebuilds the list and decides whether the games
 * footer appears. A single static VideoContainer is shared by all task rows through getAdManager;
 * it is checked for a pending reward on resume and released when the fragment is destroyed.
 */
package net.caltano.dragon.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.softmgr.plugin.PluginLoader;

import java.util.List;

import net.caltano.ads.conf.JigsawAdSpot;
import net.caltano.ads.conf.VideoContainer;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.user.TaskCounts;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

public class TaskFragment extends BaseFragment implements
        UserContext.StatusListener, UserContext.WorkListener {

    private TaskGroupAdapter adapter;
    private UserContext userManager;
    private ViewGroup adContainer;

    /**
     * Static so that every TaskItemHolder reaches the same instance. It is null until the first
     * video task is tapped, and null again after onDestroy.
     */
    private static VideoContainer adManager;

    public static VideoContainer getAdManager(Context context, VideoContainer.RewardCallback callback) {
        // The first call creates the container for the "task" slot. Later calls reuse it but
        // switch it to the newest caller's callback and reset it, so the reward goes to the row
        // that asked last.
        if (adManager == null) {
            adManager = new VideoContainer(context, callback, "task");
        } else {
            adManager.setCallback(callback);
            adManager.reset();
        }
        return adManager;
    }

    @Override
    protected int getLayoutRes() {
        return 2130968727;
    }

    @Override
    public void onStatusChanged(TaskCounts status) {
        TaskGroup[] groups = userManager.getWorkInfos();
        for (int i = 0; i < groups.length; i++) {
            TaskGroup group = groups[i];
            if (group != null) {
                group.applyStatus(status);
            }
        }
        onDataChanged();
        Log.d("WorkFragment", "onStatusChanged");
    }

    @Override
    public void onDataChanged() {
        List<TaskGroup> data = userManager.getWorkInfoList();
        // The footer shows only when games are enabled and the current level is above 8; for
        // example, level 9 shows it and level 8 does not.
        adapter.setData(data, userManager.isGamesEnabled() &&
                AppConfig.getInstance(getContext()).getCurrentLevel() > 8);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onViewCreated so that UserContext stops calling into a
        // destroyed fragment.
        userManager.removeWorkListener(this);
        userManager.removeStatusListener(this);
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.checkReward();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        userManager = UserContext.getInstance(context);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskGroupAdapter();
        recyclerView.setAdapter(adapter);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        // The ad spot is shown later, sooner once the plugin is ready
        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded guards against the fragment having been detached during the 3- or
                // 10-second delay.
                if (isAdded() && UserContext.getInstance(getContext()).isJigsawEnabled()) {
                    new JigsawAdSpot(MainActivity.getInstance(), adContainer)
                            .registerListener();
                }
            }
        }, PluginLoader.getInstance(getContext()).isReady() ? 3000L : 10000L);

        userManager.addWorkListener(this);
        userManager.addStatusListener(this);
    }
}
