/*
 * Runs the home tab. It shows a header with the current level's icon and name and the score text,
 * plus a four-column dragon grid from HolderFactory with dragging handled by DragHelper. It also
 * holds the shortcut strip and the buy and level-list buttons. In onViewCreated it registers
 * itself with the AppConfig singleton as balance, progress and dragon-level listener, and
 * onDestroy removes all three plus the shortcut points listener. Callbacks refresh the header from
 * the account rather than from their arguments, and level callbacks route by code to UserActions
 * requests.
 */
package net.caltano.dragon.home2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.fragment.BaseFragment;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.dragon.DragonInfo;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.house.DragHelper;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.guide.GuideFragment;
import net.caltano.dragon.holder.HolderFactory;
import net.caltano.dragon.level.LevelFragment;

public class HomeFragment extends BaseFragment
        implements View.OnClickListener,
        AppConfig.BalanceListener, AppConfig.ProgressListener,
        AppConfig.DragonLevelListener, DragHelper.DragListener {

    // 龙图标
    private ImageView avatar;
    // 积分文本
    private TextView pointsText;
    private TextView titleText;
    // 快捷方式
    private HomeShortcuts shortcuts;
    // Recycler View
    private RecyclerView recyclerView;

    /**
     * Singleton from AppConfig.getInstance. The fragment both reads state from it and receives its
     * callbacks.
     */
    private AppConfig account;
    private HolderFactory adapter;

    private View bonusButton;

    /**
     * The icon and name both come from the DragonInfo of the current level, looked up fresh on
     * every call.
     */
    private void refreshHeader(){
        DragonInfo levelInfo = account.getLevelInfo(account.getCurrentLevel());
        avatar.setImageResource(levelInfo.getIcon());
        titleText.setText(levelInfo.getName());
    }

    @Override
    public void onScoreChanged(double score,double points) {
        // The passed score and points are ignored; the text is read back from the account.
        pointsText.setText(account.getScoreText());
        titleText.setText(account.getLevelInfo(account.getCurrentLevel()).getName());
    }

    @Override
    public void onProgressChanged(int level) {
        // The level argument is unused; refreshHeader reads the current level itself.
        refreshHeader();
    }

    @Override
    public void onLevelChanged(int id, int code) {
        Context context = getContext();
        // code picks the action: 2 buys for the level record, 6 opens records, 1 rules, 12
        // details; other values do nothing.
        if (code == 2){
            titleText.setText(account.getLevelInfo(account.getCurrentLevel()).getName());
            // A null record skips the purchase. Otherwise the record's own id replaces the
            // incoming id first, so both the level id and the action lookup come from the record.
            DragonLevel record = account.getLevel(id);
            if (record != null){
                id = record.getId();
                UserActions.openAction(context,id,account.getLevelInfo(id).getActionId());
            }
        } else if (code == 6) {
            UserActions.openRecord(context);
        } else if (code == 1){
            UserActions.openRules(context);
        } else if (code == 12){
            UserActions.openDetail(context,account.getDetailId());
        }
    }

    /**
     * Both drag callbacks are required by DragHelper.DragListener and do no work here.
     */
    @Override
    public void onDragStart(DragonLevel record) {

    }

    /**
     * Reached through MainPager.showHomeTab. It passes the grid and the bonus button, so
     * onViewCreated must have run first.
     */
    public void showGuide() {
        MainActivity.showFadeFragment(GuideFragment.newInstance(recyclerView, bonusButton));
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bonus_button:
                int levelId = account.getCurrentLevel();
                DragonInfo levelInfo = account.getLevelInfo(levelId);
                // Example: with a score of 120 and a cost of 100, upgrade is called. With a score
                // of 80 and the same cost, a fast reward is dispatched for 100.
                double levelCost = levelInfo.getCost();
                // A score that covers the cost buys; a shorter one goes to the fast reward path.
                if (account.getScore() >= levelCost) {
                    account.upgrade(levelId);
                } else
                    RewardDispatcher.dispatchFastReward(v.getContext(), levelCost);
                break;
            case R.id.rank:
                MainActivity.showFadeFragment(new LevelFragment());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes every registration made in onViewCreated. Without it, the UserContext and
        // AppConfig singletons would still hold this fragment and call into views that are gone.
        shortcuts.unregister();
        account.removeDragonLevelListener(this);
        account.removeProgressListener(this);
        account.removeBalanceListener(this);
        // Taking the adapter off the grid lets it remove its own listener from the account.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        account = AppConfig.getInstance(context);
        pointsText = view.findViewById(R.id.score_text);
        titleText = view.findViewById(R.id.title_text);
        avatar = view.findViewById(R.id.dragon_icon);
        recyclerView = view.findViewById(R.id.dragon_grid);
        bonusButton = view.findViewById(R.id.bonus_button);
        // Four cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        // 设置分红龙 列表
        adapter = new HolderFactory(context);
        recyclerView.setAdapter(adapter);
        DragHelper dragHelper = new DragHelper(adapter,
                view.findViewById(R.id.clean_left),
                view.findViewById(R.id.clean_right),
                view.findViewById(R.id.clean_message)
        );

        // DragHelper handles the grid's touch events and reports drag start and end through the
        // listener set on the next line.
        recyclerView.setOnTouchListener(dragHelper);
        dragHelper.setListener(this);
        shortcuts = new HomeShortcuts(view.findViewById(R.id.item_options));
        bonusButton.setOnClickListener(this);
        view.findViewById(R.id.rank).setOnClickListener(this);
        // Listeners are added only after every view field is assigned, because the callbacks write
        // to pointsText, titleText and avatar.
        account.addDragonLevelListener(this);
        account.addProgressListener(this);
        account.addBalanceListener(this);
        // Fills the icon and name at once. pointsText is first set only when a balance callback
        // arrives.
        refreshHeader();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }
}
