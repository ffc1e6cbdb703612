/*
 * Matches app installs against packages that were stored when install ads were opened, and reports
 * each match. One shared instance registers itself as the application's intent handler and as the
 * install listener of the ad provider and the install receiver. handle records a package from an
 * incoming intent in AdsConfig. onPkgInstalled handles a single reported package, while
 * checkInstalledAds scans every stored package against the installed apps. Each match is removed
 * from the store, reported to the server and logged as a stat event.
 */
package net.caltano.conf.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorvalio.sdk.server.BaseAdProvider;
import com.dorvalio.sdk.server.InstallReceiver;

import java.util.Map;
import java.util.Set;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.base.MainApplication;
import net.caltano.conf.user.UserRequest;
import net.caltano.stat.StatCompat;
import net.caltano.util.AppListHelper;

public class InstallMonitor implements InstallReceiver.OnPkgInstalledListener, MainApplication.IntentHandler {
    private static InstallMonitor instance;

    private InstallMonitor(Context context) {
        MainApplication.getInstance().setIntentHandler(this);
        BaseAdProvider.setOnPkgInstallListener(this);
        InstallReceiver.getInstance(context).setOnPkgInstalledListener(this);
        Log.d("InstallMonitor", "init");
    }

    /**
     * Creates the instance on the first call, which also performs the listener registration; later
     * calls return it and ignore the passed context.
     */
    public static InstallMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new InstallMonitor(context);
        }
        return instance;
    }

    @Override
    public void handle(Context context, Intent intent) {
        AdsConfig.getInstance(context).addInstallAdPkg(context, intent);
        Log.d("InstallMonitor", "" + intent);
    }

    public void checkInstalledAds(Context context) {
        AdsConfig config = AdsConfig.getInstance(context);
        // The keys are copied into an array first, so removing a package inside the loop does not
        // change the set being walked.
        Set<String> pkgs = config.getInstallAdPkgs().keySet();
        String[] pkgNames = pkgs.toArray(new String[pkgs.size()]);
        for (int i = 0; i < pkgNames.length; i++) {
            String pkg = pkgNames[i];
            if (!TextUtils.isEmpty(pkg)) {
                // Matches are removed before reporting, so a later scan or install event does not
                // report the same package again.
                if (AppListHelper.hasInstalled(context, new String[]{pkg})) {
                    config.removeInstallAdPkg(pkg);
                    UserRequest request = new UserRequest(context);
                    request.reportInstall(pkg);
                    StatCompat.onEvent("pkg_add_ads", pkg);
                    Log.d("InstallMonitor", "onPkgInstalled -> " + pkg);
                }
            }
        }
    }

    @Override
    public void onPkgInstalled(Context context, String pkg) {
        AdsConfig config = AdsConfig.getInstance(context);
        Map<String, String> pkgs = config.getInstallAdPkgs();
        Log.d("InstallMonitor", "onPkgInstalled -> " + pkgs);
        // Packages that were not stored from an ad are ignored. Unlike the scan in
        // checkInstalledAds, a match here also clears the application's caches.
        if (pkgs.containsKey(pkg)) {
            config.removeInstallAdPkg(pkg);
            UserRequest request = new UserRequest(context);
            request.reportInstall(pkg);
            StatCompat.onEvent("pkg_add_ads", pkg);
            MainApplication.clearCaches(context);
            Log.d("InstallMonitor", "onPkgInstalled -> " + pkg);
        }
    }

}
