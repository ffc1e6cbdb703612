/*
 * Sign-in rewards screen that shows reward items in a four-column grid. loadData clears the shared
 * rewards list and sends a UserRequest with this fragment as the callback. The JSON "list" entries
 * are appended through addSignInfo, and onError hands the list to the adapter and refreshes it.
 * Back and close both dismiss the page.
 */
package net.caltano.dragon.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.json.JsonProperty;

public class RewardFragment extends BaseFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    private RewardAdapter adapter;

    /**
     * This list object itself is what the adapter receives, so the adapter reads from it directly.
     */
    private List<RewardItem> rewards=new ArrayList<>();

    /**
     * Runs once per element of the "list" array, so rewards append in response order. loadData
     * clears entries from an earlier load.
     */
    @JsonProperty("list")
    public void addSignInfo(RewardItem reward){
        rewards.add(reward);
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_reward;
    }

    @Override
    public void onError(int errorCode) {
        // The adapter gets whatever rewards currently holds, which may be empty, so the grid still
        // refreshes after a failed request.
        adapter.setItems(rewards);
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        // 获取奖励列表数据
        rewards.clear();
        // This fragment is the request's callback, which is how the JSON list reaches addSignInfo.
        UserRequest request=new UserRequest(getContext(),this);
        request.requestSignRewards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.close:
                closeFragment();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context=view.getContext();

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        // 初始化列表
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.list);
        // Each row has four spans. Items take one span, except position 6, which takes two. For
        // example, positions 0–3 fill the first row, and 4, 5 and 6 fill the second.
        GridLayoutManager layoutManager =new GridLayoutManager(context,4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position==6? 2:1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter =new RewardAdapter();
        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter exists, because the callback uses it.
        loadData();
    }
}
