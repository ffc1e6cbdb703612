/*
 * Asks the user to connect. Tapping the button starts a status sync, whose callback closes the
 * fragment on a non-negative code and shows a failure toast otherwise. The back key finishes the
 * whole activity rather than just leaving this screen.
 */
package net.caltano.dragon.guide;

import android.os.Bundle;
import android.view.View;

import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

public class ConnectFragment extends BaseFragment implements View.OnClickListener, UserRequest.ResponseCallback {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_connect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.connect).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        new UserRequest(view.getContext(), this).syncStatus();
    }

    @Override
    public boolean consumeBack() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onError(int code) {
        // Zero counts as success along with positive codes.
        if (code >= 0) {
            closeFragment();
        } else {
            showToast("连接失败");
        }
    }
}
