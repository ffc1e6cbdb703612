/*
 * Shows an app information page whose title closes it, and fills the description views with the
 * configured app title in place of the "$APP_NAME$" placeholder.
 */
package net.caltano.dragon.book;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.caltano.conf.AdConfig;
import net.caltano.dragon.R;
import net.caltano.fragment.page.PageFragment;
import net.caltano.util.ViewUtils;

public class AppInfoFragment extends PageFragment implements View.OnClickListener{

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_app_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title).setOnClickListener(this);

        ViewGroup group = (ViewGroup) view.findViewById(R.id.layout_description);
        // The replacement runs once, when the view is created, so a title assigned to
        // AdConfig.title later does not reach these views.
        ViewUtils.replaceText(group, "$APP_NAME$", AdConfig.title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                closeFragment();
        }
    }
}
