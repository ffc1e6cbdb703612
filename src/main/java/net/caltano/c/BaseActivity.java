package net.caltano.c;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.List;

import net.caltano.base.MainApplication;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.alert.InfoDialog;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

/**
 * Activity that hosts the app's fragments in R.id.fragment; the statics act on the running instance.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The activity most recently created or resumed. onDestroy clears it only if it is still this
     * one.
     */
    private static BaseActivity instance;

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * Hands a link to the running instance's handleUri; false when no activity runs.
     */
    public static boolean dispatchUri(Uri uri, String source) {
        if (instance == null) {
            return false;
        }
        instance.handleUri(uri, source);
        return true;
    }

    public static void showToast(String message) {
        // Falls back to the application context so a toast shows even with no activity.
        Context context = instance != null ? instance : MainApplication.getInstance();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showInfoDialog(DialogInfo info) {
        if (instance != null) {
            new InfoDialog(instance, info).show();
        }
    }

    public static void displayDialog(DialogInfo info) {
        showInfoDialog(info);
    }

    public static void openUrl(UrlProvider provider, String source) {
        if (instance != null) {
            // getUrl is called only when an activity runs.
            DeepLinkRegistry.openUrl(instance, provider.getUrl(), source);
        }
    }

    public static void addFragment(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void showFragment(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void showFadeFragment(BaseFragment fragment) {
        commit(fragment, false, true);
    }

    public static void pushFragment(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void replaceFragment(BaseFragment fragment) {
        commit(fragment, true, false);
    }

    public static void showReward(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void showPage(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void showPopup(BaseFragment fragment) {
        commit(fragment, false, false);
    }

    public static void exitApp() {
        if (instance != null) {
            instance.finish();
        }
    }

    // No back stack: back goes to the top fragment's consumeBack(), which closes it by default.
    private static void commit(BaseFragment fragment, boolean replace, boolean fade) {
        if (instance == null) {
            return;
        }
        FragmentTransaction transaction = instance.getSupportFragmentManager().beginTransaction();
        if (fade) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (replace) {
            // replace removes the fragments in R.id.fragment. add stacks the new fragment on top
            // of them.
            transaction.replace(R.id.fragment, fragment);
        } else {
            transaction.add(R.id.fragment, fragment);
        }
        // Allowing state loss lets a call made after onSaveInstanceState commit instead of
        // throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Gets gydragon://action links and http(s) urls; the base passes them to the fragments.
     */
    protected void handleUri(Uri uri, String source) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments that have a view get the link.
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                ((BaseFragment) fragment).onUri(uri, source);
            }
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Scans from the end, where the most recently added fragment sits, skipping fragments that
        // are being removed.
        for (int i = fragments.size() - 1; i >= 0 && top == null; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.getId() == R.id.fragment
                    && fragment.isAdded() && !fragment.isRemoving()) {
                top = (BaseFragment) fragment;
            }
        }
        // When no fragment is found, or it declines, the activity's default back handling runs.
        if (top == null || !top.consumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Uri data = getIntent().getData();
        // Only on a fresh start, so a recreated activity does not open the link again.
        if (savedInstanceState == null && data != null) {
            // after the subclass's setup and the first resume
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    DeepLinkRegistry.openUri(BaseActivity.this, data, "intent");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming takes the slot back when more than one instance exists.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps an older instance's destroy from clearing a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
