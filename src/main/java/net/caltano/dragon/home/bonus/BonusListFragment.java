/*
 * Shows the bonus page: a header with the bonus progress and per-unit bonus from UserContext, a
 * count of bonus items, and a list of them. onViewCreated wires the close, dice and share buttons,
 * attaches the adapter, and starts a UserRequest for the bonus list with this fragment as
 * callback. The JSON binder feeds each element of "list" to addBonusItem. Those elements reach the
 * screen when onError hands the accumulated list to the adapter and updates the count.
 */
package net.caltano.dragon.home.bonus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.fragment.page.PageFragment;
import net.caltano.conf.user.BonusInfo;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.home.ProgressViewHolder;
import net.caltano.json.JsonProperty;

public class BonusListFragment extends PageFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    private BonusListAdapter adapter;
    /**
     * Nothing in this class clears it, so entries from a second loadBonusItems call are appended
     * after those of the first.
     */
    private List<BonusItem> bonusItems = new ArrayList<>();
    private TextView titleText;
    private TextView countText;

    @JsonProperty("list")
    public void addBonusItem(BonusItem item) {
        bonusItems.add(item);
    }

    @Override
    public void onError(int code) {
        // The adapter gets this same list object, so later additions appear only after another
        // notify. countText shows the list size followed by the 只 suffix.
        adapter.setItems(bonusItems);
        adapter.notifyDataSetChanged();
        countText.setText(bonusItems.size()+"只");
    }

    public void loadBonusItems(){
        new UserRequest(getContext(),this).requestBonusList();
    }

    @Override
    public void onClick(View v) {
        // share_header is also given this listener, but its id matches no case, so a tap on it
        // does nothing.
        switch (v.getId()) {
            case R.id.dice:
                MainActivity.addFragment(new IntroFragment());
                break;
            case R.id.share:
                MainActivity.addFragment(new UserListFragment());
                break;
            case R.id.close:
                closeFragment();
                break;
        }
    }
    private ProgressViewHolder shareHeader;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        titleText = view.findViewById(R.id.daily_bonus_text);
        countText = view.findViewById(R.id.count_text);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.dice).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.share_header).setOnClickListener(this);
        shareHeader = new ProgressViewHolder(view.findViewById(R.id.share_header));
        RecyclerView list = view.findViewById(R.id.recycler_view);
        adapter = new BonusListAdapter();
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The header values come from UserContext's BonusInfo at view creation, and this fragment
        // does not refresh them afterwards.
        BonusInfo points = UserContext.getInstance(context).getPoints();
        shareHeader.setProgress(points.getBonusProgress());
        titleText.setText("今日每只分红"+points.getBonus()+"元");
        // Called last, after adapter and countText are assigned, because the callback writes to
        // both.
        loadBonusItems();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bonus;
    }
}
