/*
 * Shows the users invited by the current user in two tabs, a direct list and a sub list, which
 * share one InviteAdapter. onViewCreated wires the views and starts the invite list request. The
 * methods tagged with JSON keys append users to the two lists, and onError shows the direct list
 * and writes each list's size into its tab label. Tapping a tab swaps which list the adapter holds
 * and moves the selected state to that tab.
 */
package net.caltano.dragon.invite2;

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
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.invite.InviteRewardRulesFragment;
import net.caltano.json.JsonProperty;

public class InviteFragment extends BaseFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    /**
     * Both lists start empty and are only ever appended to; nothing in this class clears them.
     */
    private List<InviteUser> directUsers = new ArrayList<>();
    private List<InviteUser> subUsers = new ArrayList<>();
    private InviteAdapter adapter;
    private TextView directTab;
    private TextView subTab;

    private void loadInvitedUsers(){
        // Passes this fragment as the response callback for the invite list request.
        new UserRequest(getContext(), this).requestInviteList();
    }

    @JsonProperty("direct")
    public void addInvitedUser(InviteUser user){
        directUsers.add(user);
    }

    @JsonProperty("sub")
    public void addSubInvitedUser(InviteUser user){
        subUsers.add(user);
    }

    @Override
    public void onError(int errCode) {
        // Shows the direct list whatever errCode is, which matches the direct tab that
        // onViewCreated marks as selected.
        adapter.setUsers(directUsers);
        adapter.notifyDataSetChanged();
        // Both labels are rebuilt from the list sizes, e.g. 4 direct users put 4 inside the direct
        // tab's brackets.
        directTab.setText("直邀（" + directUsers.size() + "）");
        subTab.setText("扩散（" + subUsers.size() + "）");
    }

    @Override
    protected int getLayoutRes() {
        return 2130968711;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.title) {
            closeFragment();
        } else if(vid == 2131362437) {
            // Marks this tab selected and clears the other, so one tab is highlighted at a time,
            // then redraws the adapter with the direct list.
            v.setSelected(true);
            subTab.setSelected(false);
            adapter.setUsers(directUsers);
            adapter.notifyDataSetChanged();
        } else if(vid == 2131362455) {
            // Same swap for the sub tab: this tab is selected, the direct tab is cleared, and the
            // adapter shows subUsers.
            v.setSelected(true);
            directTab.setSelected(false);
            adapter.setUsers(subUsers);
            adapter.notifyDataSetChanged();
        } else if(vid == 2131362522){
            MainActivity.addFragment(new InviteRewardRulesFragment());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView rules = (TextView) view.findViewById(2131362522);
        directTab = (TextView) view.findViewById(2131362437);
        subTab = (TextView) view.findViewById(2131362455);
        // The direct tab starts out selected, matching onError, which puts the direct list into
        // the adapter.
        directTab.setSelected(true);

        title.setText("好友明细");
        rules.setText("邀请规则");
        title.setOnClickListener(this);
        rules.setOnClickListener(this);
        directTab.setOnClickListener(this);
        subTab.setOnClickListener(this);

        RecyclerView list = (RecyclerView) view.findViewById(2131362417);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InviteAdapter();
        list.setAdapter(adapter);
        // Runs last, after adapter, directTab and subTab are assigned, because onError uses all
        // three.
        loadInvitedUsers();

    }
}
