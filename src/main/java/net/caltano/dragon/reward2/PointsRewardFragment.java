/*
 * Shows a points reward for a RewardTask, with the current level, the task title and the user's
 * bonus. newInstance keeps the task both in a field and in the arguments, so a fragment the system
 * recreates can read it back in onViewCreated. The action button closes the page, dispatches the
 * task as a points reward when it carries points, and then opens the task's deep link.
 */
package net.caltano.dragon.reward2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserContext;
import net.caltano.util.ViewUtils;

public class PointsRewardFragment extends BaseFragment implements View.OnClickListener {

    private RewardTask task;

    public static PointsRewardFragment newInstance(RewardTask task) {

        PointsRewardFragment fragment = new PointsRewardFragment();
        fragment.setTask(task);
        Bundle arguments = new Bundle();
        // Saving the task into the arguments is what lets onViewCreated rebuild it when the field
        // is null.
        task.save(arguments);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setTask(RewardTask task) {
        this.task = task;
    }

    @Override
    protected int getLayoutRes() {
        return 2130968717;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == 2131362412){
            closeFragment();
        }else if(vid == 2131362464){
            // The context is taken from the view before closeFragment runs. It is then used for
            // both the dispatch and the deep link.
            Context context = v.getContext();
            closeFragment();
            // Only tasks with more than 0 points are dispatched, with their type set to "points"
            // first. The deep link opens either way.
            if(task.getPoints() > 0){
                task.setType("points");
                RewardDispatcher.dispatch(context, task);
            }
            DeepLinkRegistry.openDeepLink(context, task.getDeeplink());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that the system made again gets its task back from the arguments.
        if (task == null) {
            task = new RewardTask(getArguments());
        }
        Context context = view.getContext();
        view.findViewById(2131362412).setOnClickListener(this);
        view.findViewById(2131362464).setOnClickListener(this);

        TextView actionButton = (TextView) view.findViewById(2131362464);
        actionButton.setOnClickListener(this);
        // Video tasks keep the button text from the layout.
        if (!task.isVideo()){
            actionButton.setText(task.getButton());
        }

        TextView levelText = (TextView) view.findViewById(2131362465);
        int level = AppConfig.getInstance(context).getCurrentLevel();
        // The text and the top icon come from the same level, e.g. level 5 shows "5级龙" and the
        // icon named level_5.
        levelText.setText(level+"级龙");
        ViewUtils.setTopIconByName(levelText, "level_"+level);

        ViewUtils.setTextById(view, R.id.title, task.getTitle());
        // Shows 38 minus the level, e.g. level 5 gives 33 and level 38 gives 0.
        ViewUtils.setTextById(view, 2131362466, "" + (38 - level));
        ViewUtils.setTextById(view, 2131362467, "¥ "+ UserContext.getInstance(context).getPoints().getBonus());

    }

    @Override
    public boolean consumeBack() {
        return true;
    }
}
