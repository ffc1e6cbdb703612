/*
 * Drives the home shortcut strip: five buttons that open deep-link targets by name, a money label
 * kept in step with UserContext points, and an ad container. After a delay, 3 seconds when the
 * plugin loader reports ready and 10 seconds otherwise, it checks the jigsaw flag in UserContext
 * and, if set, attaches a JigsawAdSpot to the container. The owner must call unregister to remove
 * the points listener.
 */
package net.caltano.dragon.home2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.softmgr.plugin.PluginLoader;

import net.caltano.ads.conf.JigsawAdSpot;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.BonusInfo;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

public class HomeShortcuts implements View.OnClickListener, UserContext.PointsListener {

    private ViewGroup adContainer;
    private UserContext userManager;
    private TextView moneyText;

    public HomeShortcuts(View parent) {
        userManager = UserContext.getInstance(parent.getContext());
        parent.findViewById(R.id.lottery).setOnClickListener(this);
        parent.findViewById(R.id.bonus).setOnClickListener(this);
        parent.findViewById(R.id.friend).setOnClickListener(this);
        parent.findViewById(R.id.invite).setOnClickListener(this);
        parent.findViewById(R.id.sign).setOnClickListener(this);
        adContainer = parent.findViewById(R.id.ad_container);
        // The delay is chosen once, at construction. The jigsaw flag is read when the runnable
        // runs, not now.
        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserContext.getInstance(com.app.core.AppHolder.getContext()).isJigsawEnabled()) {
                    JigsawAdSpot adSpot = new JigsawAdSpot(MainActivity.getInstance(), adContainer);
                    adSpot.registerListener();
                }
            }
        }, PluginLoader.getInstance(com.app.core.AppHolder.getContext()).isReady() ? 3000 : 10000);
        moneyText = parent.findViewById(R.id.money_text);
        // Registered last, after moneyText is assigned, because the callback writes to it.
        userManager.addPointsListener(this);
    }

    public void unregister(){
        userManager.removePointsListener(this);
    }

    @Override
    public void onPointsChanged(BonusInfo points) {
        // Shows the bonus value from BonusInfo after the ¥ sign.
        moneyText.setText("¥ "+points.getBonus());
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Button ids and link names differ: invite opens "bonus" and bonus opens "book".
        switch (v.getId()) {
            case R.id.sign:
                DeepLinkRegistry.open(context, "sign");
                break;
            case R.id.friend:
                DeepLinkRegistry.open(context, "help");
                break;
            case R.id.invite:
                DeepLinkRegistry.open(context, "bonus");
                break;
            case R.id.bonus:
                DeepLinkRegistry.open(context, "book");
                break;
            case R.id.lottery:
                DeepLinkRegistry.open(context, "lottery");
                break;
        }
    }
}
