/*
 * Shows the users currently receiving the bonus. onViewCreated sets the title (a tap on it closes
 * the page), caches UserContext, attaches the adapter, and requests the bonus users with this
 * fragment as callback. The JSON binder feeds each "list" element to addBonusUser, and onError
 * pushes the collected users into the adapter.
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
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.json.JsonProperty;

public class UserListFragment extends PageFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    private UserListAdapter adapter;
    private List<UserItem> users = new ArrayList<>();
    /**
     * Assigned in onViewCreated. addBonusUser reads it, so no user may be added before the view
     * exists.
     */
    private UserContext userManager;

    @JsonProperty("list")
    public void addBonusUser(UserItem user) {
        // Each user's parsed points are replaced by the current bonus from UserContext, so every
        // row shows the same amount.
        user.setPoints(userManager.getPoints().getBonus());
        users.add(user);
    }

    @Override
    public void onError(int code) {
        // The adapter gets the same list object as users, so later additions appear only after
        // another notify.
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }

    public void loadUsers(){
        new UserRequest(getContext(),this).requestBonusUsers();
    }

    @Override
    public void onClick(View v) {
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText("正在分红中");
        titleText.setOnClickListener(this);
        userManager = UserContext.getInstance(context);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        adapter = new UserListAdapter();
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        loadUsers();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_users;
    }
}
