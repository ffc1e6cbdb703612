/*
 * Shows the intro page. It sets the title, makes a tap on the title close the page, and replaces
 * the $APP_NAME$ placeholder inside the intro view group with AdConfig.appName.
 */
package net.caltano.dragon.home.bonus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.fragment.page.PageFragment;
import net.caltano.conf.AdConfig;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class IntroFragment extends PageFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText("分红龙介绍");
        titleText.setOnClickListener(this);
        ViewGroup intro = view.findViewById(R.id.intro);
        // Runs on each view creation, so the layout can keep the placeholder literally and the app
        // name is filled in at display time.
        ViewUtils.replaceText(intro,"$APP_NAME$",AdConfig.appName);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_intro;
    }
}
