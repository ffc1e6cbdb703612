/*
 * Popup that explains invite income. Its description text has the app name inserted at runtime,
 * and a tap on the title closes it.
 */
package net.caltano.dragon.invite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.AdConfig;
import net.caltano.dragon.R;
import net.caltano.fragment.popup.PopupFragment;
import net.caltano.util.ViewUtils;

public class InviteIncomeDescFragment extends PopupFragment implements View.OnClickListener {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invite_income_desc;
    }

    @Override
    public void onClick(View v) {
        // Only the title is wired to this listener, so every click here closes the popup.
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("邀请收益说明");
        titleView.setOnClickListener(this);
        // Each occurrence of the $APP_NAME$ token in the text under desc_contain is replaced with
        // AdConfig.title, so the layout text can stay generic.
        ViewUtils.replaceText((ViewGroup) view.findViewById(R.id.desc_contain),"$APP_NAME$", AdConfig.title);
    }
}
