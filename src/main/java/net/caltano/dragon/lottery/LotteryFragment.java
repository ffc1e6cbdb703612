/*
 * Runs the lottery screen. It loads the prize list, requests a draw, animates a highlight around
 * the ring until it stops on the won prize, then hands the reward to the dispatcher. Prize data is
 * filled through the JSON-annotated addBonus and setReward, as the bundled asset load does by
 * passing this fragment to ObjectFactory. onError pushes the collected list to the adapter. A
 * Handler drives the spin, with message 0 for each step and message 1 to finish.
 */
package net.caltano.dragon.lottery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.fragment.BaseFragment;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.task.RewardDispatcher;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.TaskCounts;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.json.JsonProperty;
import net.caltano.json.ObjectFactory;

public class LotteryFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, UserContext.StatusListener, UserRequest.ResponseCallback {
    private UserContext user;
    private TextView coinsText;
    private View drawButton;
    private LotteryAdapter adapter;

    private List<BonusItem> bonusItems = new ArrayList<>();

    /**
     * Ring step the spin must stop on.
     */
    private int targetIndex = -1;
    /**
     * Steps taken so far. A value of -1 means idle, and consumeBack uses this to refuse closing
     * mid-spin.
     */
    private int spinCount = -1;

    private RewardTask reward;
    private Handler handler;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_lottery;
    }

    private void loadBonusItems() {
        // Starts a new list so items added after this call do not mix with those read from the
        // asset, which the adapter already holds.
        bonusItems = new ArrayList<>();
        new UserRequest(getContext(), this).requestLottery();
    }

    private void tryDraw() {
        Context context = getContext();
        // A draw is requested only when the config reports a free slot, with -1 meaning none.
        // Otherwise a farm-is-full toast is shown and the button is re-enabled.
        if (AppConfig.getInstance(context).getFreeSlot() != -1) {
            new UserRequest(context, this)
                    .drawLottery();
        } else {
            showToast("养龙场已满，请先合成或回收");
            drawButton.setEnabled(true);
        }
    }

    private void loadLottery() {
        // The asset fills the list through addBonus. The onError(0) call then shows it at once,
        // without waiting for the request.
        new ObjectFactory(getContext()).fillFromAsset("lottery.dat", this);
        onError(0);
    }

    @Override
    public void onStatusChanged(TaskCounts counts) {
        coinsText.setText("" + counts.getLottery());
    }

    @JsonProperty("list")
    public void addBonus(BonusItem bonusItem) {
        bonusItems.add(bonusItem);
    }

    @Override
    public void onError(int errCode) {
        if (!bonusItems.isEmpty()) {
            adapter.setItems(bonusItems);
            adapter.notifyDataSetChanged();
            // Drawing is re-enabled only when a reward exists and no spin step is queued, so a
            // list refresh during a spin leaves the button off.
            if (reward != null && !handler.hasMessages(0)) {
                drawButton.setEnabled(true);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            RewardDispatcher.dispatch(getContext(), reward);
            spinCount = -1;
            reward = null;
            drawButton.setEnabled(true);
        } else if (msg.what == 0) {
            // Each step highlights ring step spinCount % 12. Delays shrink from 600 / 2^n ms (600,
            // 300, 150 ...) to a fixed 40 ms after step 6. Past targetIndex + 30, steps go every
            // 500 ms until the highlight lands on the target. For example, target 5 stops at step
            // 41 (41 % 12 = 5), and message 1 fires 2 s later.
            spinCount++;
            adapter.select(spinCount % 12);
            int delay;
            if (spinCount > targetIndex + 30) {
                if (spinCount % 12 == targetIndex) {
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            } else {
                if (spinCount > targetIndex + 30) {
                    delay = 600 - (targetIndex + 23 - spinCount) * 50;
                } else if (spinCount > 6) {
                    delay = 40;
                } else {
                    delay = (int) (600 / Math.pow(2, spinCount));
                }
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                consumeBack();
                break;
            case R.id.v_draw:
                // Disabled until the draw result, the list load or a refused draw enables it again.
                drawButton.setEnabled(false);
                tryDraw();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        user.removeStatusListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A pending reward goes into the state bundle, and onViewCreated rebuilds it from that
        // bundle through the RewardTask constructor.
        if (reward != null) {
            reward.save(outState);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Context context = v.getContext();
        handler = new Handler(this);
        reward = new RewardTask(savedInstanceState);

        coinsText = (TextView)v.findViewById(R.id.m_coins);
        drawButton = v.findViewById(R.id.v_draw);

        v.findViewById(R.id.v_shop).setOnClickListener(this);
        v.findViewById(R.id.v_back).setOnClickListener(this);
        drawButton.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter = new LotteryAdapter();
        recyclerView.setAdapter(adapter);

        user = UserContext.getInstance(context);
        user.addStatusListener(this);
        onStatusChanged(user.getRewardCounter());
        // Drawing stays off until onError finds a non-empty list.
        drawButton.setEnabled(false);

        loadLottery();
        loadBonusItems();
    }

    @JsonProperty("reward")
    public void setReward(RewardTask task) {
        reward = task;
        if (reward != null) {
            targetIndex = reward.getTypeId();
            // A type id past the loaded prizes is clamped to 11, the last ring step. The spin then
            // starts 200 ms later.
            if (targetIndex >= bonusItems.size()) {
                targetIndex = 11;
            }
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public boolean consumeBack() {
        boolean isSpinning = spinCount != -1;
        if (!isSpinning) {
            closeFragment();
        } else {
            showToast("正在抽分红龙，请勿关闭");
        }
        return true;
    }
}
