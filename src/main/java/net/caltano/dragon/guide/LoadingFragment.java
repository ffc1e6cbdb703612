/*
 * Shows a loading screen driven by Handler messages. Message 1 ticks the progress bar, message 2
 * runs the startup work once, and message 3 ends loading after a failed connection. The status
 * sync started by message 2 reports back through onError. When destroyed, the fragment opens the
 * guide page unless the stored guide step is 2 or more.
 */
package net.caltano.dragon.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caltano.ads.conf.AdSpot;
import net.caltano.conf.AdConfig;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.stat.StatCompat;
import com.softmgr.plugin.PluginLoader;

public class LoadingFragment extends BaseFragment implements Handler.Callback, UserRequest.ResponseCallback {
    /**
     * The percent to show next. It rises by 3 per tick, so 0, 3, … 99 are shown; then 102 triggers
     * the final 100 and the close.
     */
    private int progress;
    private Handler handler;
    private ProgressBar progressBar;
    private TextView messageText;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_loading;
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        messageText.setText("正在努力加载（" + progress +"%）……");
    }

    @Override
    public void onError(int code) {
        // Only -1 is acted on: pending ticks are dropped and message 3 ends loading at once. Other
        // codes leave the timer running.
        if (code == -1) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (progress <= 100) {
                    updateProgress(progress);
                    progress += 3;
                } else {
                    updateProgress(100);
                    closeFragment();
                }
                // The tick reschedules itself every 10 ms in both branches; onDestroy removes any
                // pending ticks.
                handler.sendEmptyMessageDelayed(1,10);
                break;
            case 2:
                // Starts statistics, the connection request, plugin loading and the reward ad
                // spot. An exception skips whatever follows it and is ignored.
                try {
                    StatCompat.init(getContext());
                    requestConnect();
                    PluginLoader.load(getContext());
                    AdSpot.getInstance(getContext(), "reward", "dialog");
                } catch (Exception e) {}
                break;
            case 3:
                updateProgress(100);
                closeFragment();
                // Opens the "net_failed" page once the loading screen has closed.
                DeepLinkRegistry.openPage(getContext(), "net_failed");
        }
        return false;
    }

    public void requestConnect() {
        new UserRequest(getContext(), this).syncStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        handler.removeMessages(2);
        int guideStep = AppConfig.getInstance(getContext()).getGuideStep();
        if (guideStep < 2) {
            DeepLinkRegistry.openPage(getContext(), "guide");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timers only when little progress has been made and they aren't running, so
        // a resume after the early phase does not run startup again.
        if (progress < 20 && !handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 10);
            handler.sendEmptyMessageDelayed(2, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created together with the view, and onResume relies on it already
        // existing.
        handler = new Handler(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Hardware layers for the bar and label, which are redrawn every 10 ms while loading.
        progressBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        messageText = (TextView) view.findViewById(R.id.load_message);
        messageText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (AdConfig.pathKey.equals("wsdragon")) {
            ((ImageView)view.findViewById(R.id.title_image)).setImageResource(R.drawable.dragon_friend_title);
        }
    }
}
