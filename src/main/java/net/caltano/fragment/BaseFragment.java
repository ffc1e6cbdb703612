package net.caltano.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caltano.c.BaseActivity;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.alert.InfoDialog;

/**
 * A screen of the app: inflates getLayoutRes(); subclasses fill the view in onViewCreated.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Back press; true = handled. The default closes this fragment.
     */
    public boolean consumeBack() {
        closeFragment();
        return true;
    }

    /**
     * Removes this fragment; false when it is not (or no longer) added.
     */
    public boolean closeFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager == null || !isAdded() || isRemoving()) {
            return false;
        }
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    public void showToast(String message) {
        BaseActivity.showToast(message);
    }

    public void showDialog(DialogInfo info) {
        Activity activity = getActivity();
        if (activity != null) {
            new InfoDialog(activity, info).show();
        }
    }

    public void setTitle(String title) {
    }

    /**
     * A link that BaseActivity.handleUri passes on to the fragments.
     */
    public void onUri(Uri uri, String source) {
    }
}
