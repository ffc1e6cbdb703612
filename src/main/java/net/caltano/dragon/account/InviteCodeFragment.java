/*
 * Lets the user fill in an invite code later. Tapping the title closes the screen, and tapping
 * submit sends the code through UserRequest if it is exactly five characters; otherwise a toast
 * asks for a correct code.
 */
package net.caltano.dragon.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

public class InviteCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText inviteCodeInput;

    private void submitInviteCode() {
        String code = inviteCodeInput.getText().toString();
        // Only the character count is tested: "ab12c" passes and is sent as typed, while "1234" or
        // "123456" show the toast.
        if (code.length() == 5) {
            new UserRequest(getContext())
                    .submitInviteCode(code);
        } else {
            showToast("请正确填写邀请码");
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invite_code;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than title and submit fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.title:
                closeFragment();
                break;
            case R.id.submit:
                submitInviteCode();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inviteCodeInput = (EditText) view.findViewById(R.id.input);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("补填邀请码");
        titleView.setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
    }

}
