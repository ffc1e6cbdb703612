/*
 * Popup that shows the invite reward rules from its layout under a fixed title. Tapping the title
 * closes it.
 */
package net.caltano.dragon.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.fragment.popup.PopupFragment;

public class InviteRewardRulesFragment extends PopupFragment implements View.OnClickListener {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invite_rewards_rules;
    }

    @Override
    public void onClick(View v) {
        // The title is the only view registered, so any click dismisses the popup.
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView=(TextView)view.findViewById(R.id.title);
        titleView.setText("邀请奖励规则");
        titleView.setOnClickListener(this);
    }
}
