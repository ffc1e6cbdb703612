/*
 * Shows the settings page. Each row's click opens a named page through DeepLinkRegistry, checks
 * for an update, runs the system clean deep link, or closes the page. The version row shows the
 * version name and also counts taps, and every fifth tap reveals the channel name in an info
 * dialog.
 */
package net.caltano.dragon.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.caltano.c.BaseActivity;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.stat.StatUtils;
import net.caltano.util.AppUpdateUtils;
import net.caltano.util.ViewUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Counts taps on the version row since the dialog last showed; only reaching five resets it.
     */
    private int clickCount;

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vid = v.getId();
        if(vid == R.id.title){
            closeFragment();
        } else if (vid == 2131362479){
            DeepLinkRegistry.openPage(context, "cancellation");
        } else if (vid == 2131362476){
            DeepLinkRegistry.openPage(context, "privacy");
        } else if (vid == 2131362475){
            DeepLinkRegistry.openPage(context, "user_agreement");
        } else if (vid == 2131362477){
            // When an update is available, the update page opens. Otherwise a dialog built by
            // AppUpdateUtils is shown instead.
            if(AppUpdateUtils.isUpdateAvailable(context)){
                DeepLinkRegistry.openPage(context, "update");
            } else {
                showDialog(AppUpdateUtils.createUpdateDialog());
            }
        } else if (vid == 2131362478){
            DeepLinkRegistry.openDeepLink(context, "gydragon://system/clean/");
            // The toast is shown right after the deep link call, without waiting on a result.
            showToast("清理完成");
        } else if (vid == 2131362480){
            // 连续点击版本号五次显示渠道号
            clickCount++;
            // For example, taps 1 to 4 only count. The 5th shows the dialog and sets the count
            // back to 0, and the 10th shows it again.
            if (clickCount >= 5){
                clickCount = 0;
                DialogInfo info = new DialogInfo("渠道号", "", "确定");
                // The dialog is built with an empty message, and the message is then set to the
                // channel value.
                info.setMessage(StatUtils.channel);
                BaseActivity.showInfoDialog(info);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return 2130968720;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("设置");
        title.setOnClickListener(this);
        view.findViewById(2131362475).setOnClickListener(this);
        view.findViewById(2131362476).setOnClickListener(this);
        view.findViewById(2131362479).setOnClickListener(this);
        view.findViewById(2131362477).setOnClickListener(this);
        view.findViewById(2131362478).setOnClickListener(this);
        view.findViewById(2131362480).setOnClickListener(this);

        // The same view counts taps in onClick, so it both shows the version and triggers the
        // channel dialog.
        ViewUtils.setTextById(view, 2131362480, "v" +StatUtils.getVersionName());
    }
}
