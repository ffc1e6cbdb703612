/*
 * Runs the wallet screen: it shows the balance, the WeChat binding state and a three-column grid
 * of withdraw options, and submits the chosen option. On creation it fills the header from
 * UserContext, registers user and points listeners and requests the option list. Items arrive one
 * at a time through addWithdrawInfo and are shown when onError is called. Choosing an option flows
 * from WithdrawHolder to onItemSelected, which records selectedItem and updates the adapter and
 * the tip text.
 */
package net.caltano.dragon.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caltano.conf.UnitUtils;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.BonusInfo;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserInfo;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.json.JsonProperty;
import net.caltano.util.AppUpdateUtils;
import net.caltano.util.ViewUtils;

public class WithdrawFragment extends BaseFragment implements
        View.OnClickListener, UserContext.PointsListener, UserContext.UserListener,
        UserRequest.ResponseCallback, WithdrawHolder.OnItemSelectListener {

    private UserContext userManager;
    private TextView balanceView;
    private TextView bindStatusView;
    private ImageView avatarView;
    private TextView nameView;

    private TextView selectedTipView;

    /**
     * Created by loadWithdrawList and filled by addWithdrawInfo; this same list is later handed to
     * the adapter.
     */
    private List<WithdrawItem> items;
    private WithdrawAdapter adapter;
    /**
     * The last chosen option. It stays null until a tap or the preselection in onError, and submit
     * stops with a toast while it is null.
     */
    private WithdrawItem selectedItem;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void onUserInfoUpdated(UserInfo userInfo) {
        if (userInfo.getUsername() != null) {
            ViewUtils.loadImage(avatarView, userInfo.getProfilePic());
            ViewUtils.setHtmlText(nameView, userInfo.getUsername());
            ViewUtils.setHtmlText(bindStatusView, "已绑定");
            // Once a username is present the header needs no more updates, so the listener removes
            // itself.
            userManager.removeUserListener(this);
        }
    }

    @Override
    public void onPointsChanged(BonusInfo bonusInfo) {
        refreshBalance();
    }

    private void refreshBalance() {
        float balance = userManager.getPointsValue();
        // The balance comes from getPointsValue and is shown with a currency sign and
        // UnitUtils.formatDecimal.
        balanceView.setText("¥ " + UnitUtils.formatDecimal(balance));
    }

    private void loadWithdrawList() {
        // 发起网络请求
        items = new ArrayList<>();
        // items must exist before the request, because addWithdrawInfo and onError read it.
        new UserRequest(getContext(), this).requestWithdrawList();
    }

    @Override
    public void onItemSelected(WithdrawItem item) {
        selectedItem = item;
        adapter.selectItem(item);
        if (item.getTips() != null) {
            selectedTipView.setVisibility(View.VISIBLE);
            selectedTipView.setText(item.getTips());
        } else {
            selectedTipView.setVisibility(View.GONE);
        }
        Log.d("WithdrawFragment", "onItemSelected");
    }

    @JsonProperty("list")
    public void addWithdrawInfo(WithdrawItem item) {
        String tips = item.getTips();
        // An item is dropped when its tips mention "试玩赚钱" while games are disabled, or mention
        // "视频" while video is disabled; null tips always pass. Example: with video disabled and
        // tips "看视频提现", the second clause is false, so the item is skipped.
        if ((userManager.isGamesEnabled() || tips == null || !tips.contains("试玩赚钱"))
                && (userManager.isVideoEnabled() || tips == null || !tips.contains("视频"))) {
            items.add(item);
        }
    }

    @Override
    public void onError(int code) {
        // Runs when the list request calls back. An empty list leaves the grid untouched but the
        // balance is still refreshed.
        if (!items.isEmpty()) {
            // A server-side selected flag is honoured first; if nothing got selected, the first
            // enabled item is picked. Example: with items [disabled, enabled, enabled] and no
            // flag, the second item is chosen.
            for (int i = 0; i < items.size(); i++) {
                WithdrawItem item = items.get(i);
                if (item.isSelected()) {
                    onItemSelected(item);
                    break;
                }
            }
            adapter.setItems(items);
            if (selectedItem == null) {
                for (int i = 0; i < items.size(); i++) {
                    WithdrawItem item = items.get(i);
                    if (item.isEnabled()) {
                        onItemSelected(item);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.title) {
            closeFragment();
            return;
        }
        if (id == R.id.history_button) {
            DeepLinkRegistry.openPage(context, "history");
            return;
        }
        if (id == R.id.wechat_info) {
            if (userManager.getUserInfo().getUsername() == null) {
                DeepLinkRegistry.openPage(context, "wechat");
            }
            return;
        }
        if (id == R.id.submit) {
            WithdrawItem item = selectedItem;
            if (item == null) {
                showToast("请选择兑换金额");
                return;
            }
            // With WeChat bound, the checks run in order: server toast, server dialog, then
            // balance; the withdraw request is sent only if all pass. Example: an item worth 10
            // points with a balance of 8.5 gives the insufficient-balance toast.
            if (userManager.getUserInfo().getUsername() != null) {
                if (!TextUtils.isEmpty(item.getToast())) {
                    showToast(item.getToast());
                } else if (item.getDialog() != null) {
                    showDialog(item.getDialog());
                } else if (item.getPoints() > userManager.getPointsValue()) {
                    showToast("余额不足");
                } else {
                    new UserRequest(context).requestWithdraw(item.getId());
                }
            } else {
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.setTitle("绑定微信");
                dialogInfo.setMessage("提现需要绑定微信号");
                dialogInfo.setNegLabel("放弃");
                dialogInfo.setPosLabel("绑定");
                dialogInfo.setPosIntent("gydragon://action?target=wechat");
                showDialog(dialogInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removePointsListener(this);
        userManager.removeUserListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        balanceView = (TextView) view.findViewById(R.id.score);

        selectedTipView = (TextView) view.findViewById(R.id.desc);

        bindStatusView = (TextView) view.findViewById(R.id.bind_status);
        nameView = (TextView) view.findViewById(R.id.name);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView withdrawHistory = (TextView) view.findViewById(R.id.history_button);
        titleView.setText("我的钱包");
        withdrawHistory.setText("收支明细");
        titleView.setOnClickListener(this);
        withdrawHistory.setOnClickListener(this);

        view.findViewById(R.id.header).setSelected(true);

        view.findViewById(R.id.submit).setOnClickListener(this);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);
        // Options are laid out three per row.
        listView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new WithdrawAdapter();
        adapter.setListener(this);
        listView.setAdapter(adapter);

        userManager = UserContext.getInstance(context);
        UserInfo userInfo = userManager.getUserInfo();
        // Without a username, the WeChat row becomes clickable and the fragment waits for user
        // updates. With one, the header is filled at once and no user listener is added.
        if (userInfo.getUsername() != null) {
            onUserInfoUpdated(userInfo);
        } else {
            view.findViewById(R.id.wechat_info).setOnClickListener(this);
            userManager.addUserListener(this);
        }
        refreshBalance();
        loadWithdrawList();
        userManager.addPointsListener(this);
        // 判断当前应否申请权限
        if (!AppUpdateUtils.checkPermissions(getContext())) {
            // 申请权限
            showDialog(AppUpdateUtils.createPermissionAlert());
        }
    }
}
