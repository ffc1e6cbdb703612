/*
 * Shows the signed-in user's payout records plus two totals. onViewCreated wires the title (a tap
 * closes the fragment), shows the username, attaches an empty HistoryAdapter and then starts
 * loadHistory with this fragment as the request callback. Its @JsonProperty methods are what an
 * ObjectFactory fill of this object calls: each element of a "list" array is appended to history,
 * while "usable" and "used" write the totals. The collected records are handed to the adapter in
 * onError, and only when at least one was gathered.
 */
package net.caltano.dragon.wallet.history;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.json.JsonProperty;
import net.caltano.util.ViewUtils;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, UserRequest.ResponseCallback {
    private HistoryAdapter historyAdapter;
    private List<HistoryItem> history = new ArrayList<>();
    private TextView usable;
    private TextView used;
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wallet_history;
    }


    private void loadHistory(){
        // A fresh list per load, so entries from an earlier load are not kept; addHistory appends
        // into this new list.
        history = new ArrayList<>();
        new UserRequest(getContext(), this).requestGamesHistory();
    }

    @JsonProperty("list")
    public void addHistory(HistoryItem item){
        // When "list" is a JSON array, ObjectFactory calls this once per element in array order,
        // each time with a newly built and filled HistoryItem.
        history.add(item);
    }

    @Override
    public void onError(int code) {
        // An empty result leaves the adapter's current rows unchanged rather than clearing them.
        if (!history.isEmpty()) {
            historyAdapter.setRecords(history);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        TextView titleView = (TextView) view.findViewById(R.id.title);
        usable = (TextView) view.findViewById(R.id.usable);
        used = (TextView) view.findViewById(R.id.use);
        titleView.setText("即赚即提－打款记录");
        titleView.setOnClickListener(this);
        ViewUtils.setTextById(view,R.id.desc,UserContext.getInstance(context).getUserInfo().getUsername());

        RecyclerView recordsView = (RecyclerView) view.findViewById(R.id.records);
        recordsView.setLayoutManager(new LinearLayoutManager(context));
        historyAdapter = new HistoryAdapter();
        recordsView.setAdapter(historyAdapter);
        // The request is issued last because its callbacks write into the adapter and the two text
        // views assigned above.
        loadHistory();
    }

    @JsonProperty("usable")
    public void setUsable(float points){
        // Requires onViewCreated to have run, since usable is only assigned there.
        usable.setText(UnitUtils.formatDecimal(points)+"元");
    }

    @JsonProperty("used")
    public void setUsed(float points){
        used.setText(UnitUtils.formatDecimal(points)+"元");
    }
}
