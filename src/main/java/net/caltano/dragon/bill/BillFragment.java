/*
 * Shows the user's points history. onViewCreated makes the title close the page when tapped, fills
 * in the user code and attaches an empty adapter, and then loadBills sends the request with this
 * fragment as callback. Entries arrive one at a time through addHistory into bills, and onSuccess
 * hands the filled list to the adapter once the request finishes.
 */
package net.caltano.dragon.bill;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.json.JsonProperty;
import net.caltano.fragment.page.PageFragment;
import net.caltano.util.ViewUtils;

public class BillFragment extends PageFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    private BillAdapter adapter;
    private List<BillItem> bills;

    /**
     * Resets bills before each request so addHistory never sees null and earlier entries are not
     * repeated.
     */
    private void loadBills() {
        bills = new ArrayList<>();
        new UserRequest(getContext(), this).requestPointsHistory();
    }

    @JsonProperty("list")
    public void addHistory(BillItem item) {
        bills.add(item);
    }

    @Override
    public void onSuccess(int count) {
        // An empty result leaves the adapter as it was, and the count argument is not consulted.
        if (!bills.isEmpty()) {
            adapter.setItems(bills);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title) {
            closeFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setOnClickListener(this);
        title.setText("收支明细");
        ViewUtils.setTextById(view, R.id.code, UserContext.getInstance(context).getUserInfo().getCode());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BillAdapter();
        recyclerView.setAdapter(adapter);

        // Runs last, after the adapter exists, because onSuccess dereferences it.
        loadBills();
    }

    @Override
    protected int getLayoutRes() {
        return 2130968705;
    }

}
