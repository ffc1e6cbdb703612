/*
 * Shows the current user's profile: avatar, code, name, a task progress card and a balance.
 * onViewCreated reads the user from the shared UserContext and registers as its points listener.
 * From then on onPointsChanged refreshes the progress card and the balance, until onDestroy
 * unregisters. Taps open the help page, copy the user code, or open the withdraw or settings
 * pages.
 */
package net.caltano.dragon.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.caltano.fragment.BaseFragment;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.BonusInfo;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.home.ProgressViewHolder;
import net.caltano.dragon.withdraw.WithdrawFragment;
import net.caltano.util.ViewUtils;
import net.caltano.view.ProfileImageView;
import net.caltano.view.web.UrlWebFragment;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, UserContext.PointsListener {
    private ProgressViewHolder taskCard;
    private UserContext userManager;
    private TextView balanceText;

    @Override
    public void onPointsChanged(BonusInfo info) {
        taskCard.setProgress(info.getBonusProgress());
        // The balance comes from userManager.getPointsValue, not from info; info only supplies the
        // progress.
        balanceText.setText("¥ "+ UnitUtils.formatDecimal(userManager.getPointsValue()));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid==2131362490){
            MainActivity.addFragment(UrlWebFragment.newInstance(ApiUrls.helpUrl));
        } else if(vid==2131362487){
            // Copies through a deep link that carries the user code as its value query parameter.
            // The toast follows the call straight away, without waiting on a result.
            DeepLinkRegistry.openDeepLink(v.getContext(), "gydragon://system/copy?value=" +userManager.getUserInfo().getCode());
            showToast("复制成功");
        } else if(vid==2131362488){
            MainActivity.addFragment(new WithdrawFragment());
        } else if(vid==2131362491){
            MainActivity.addFragment(new SettingsFragment());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, so the shared UserContext stops calling onPointsChanged on this fragment.
        userManager.removePointsListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(2131362487).setOnClickListener(this);
        view.findViewById(2131362488).setOnClickListener(this);
        view.findViewById(2131362490).setOnClickListener(this);
        view.findViewById(2131362491).setOnClickListener(this);
        balanceText = (TextView)view.findViewById(2131362489);
        ProfileImageView img = (ProfileImageView)view.findViewById(2131362451);
        // userManager has to be set here before the listener is added and before any click, since
        // both onPointsChanged and onClick use it.
        userManager = UserContext.getInstance(view.getContext());
        ViewUtils.loadImage(img, userManager.getUserInfo().getProfilePic());
        ViewUtils.setTextById(view, 2131362446, userManager.getUserInfo().getCode());
        String name = userManager.getUserInfo().getUsername();
        // A null username falls back to a fixed label.
        ViewUtils.setTextById(view, 2131362486, name == null ? "游客" :name);
        taskCard = new ProgressViewHolder(view.findViewById(2131362418));
        // Registered last, once taskCard and balanceText exist, because onPointsChanged writes to
        // both.
        userManager.addPointsListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return 2130968724;
    }
}
