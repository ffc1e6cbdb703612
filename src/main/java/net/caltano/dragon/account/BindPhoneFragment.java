/*
 * Screen for binding a phone number. Tapping the title view closes it, one button asks the server
 * for a verification code, and another submits the phone and code for phone login. Both buttons
 * check only the input lengths before handing off to UserRequest. UserRequest is built without a
 * response callback, so this screen shows no result of its own.
 */
package net.caltano.dragon.account;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.util.ViewUtils;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both inputs are looked up in onViewCreated, and onClick reads them, so clicks can only be
     * handled after the view exists.
     */
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title) {
            closeFragment();
        } else if (id == R.id.get_code_button) {
            // 验证手机号
            Editable text = phoneInput.getEditableText();
            if (text.length() == 11) {
                new UserRequest(getContext())
                        .submitPhone(text.toString());
            } else {
                showToast("请输入11位手机号码");
            }
        } else if (id == R.id.submit) {
            Editable text = phoneInput.getEditableText();
            Editable codeText = codeInput.getEditableText();
            // Phone length is checked before code length, so a 10-character phone with an empty
            // code shows only the phone message.
            if (text.length() != 11) {
                showToast("请输入11位手机号码");
            } else if (codeText.length() != 4) {
                showToast("请输入4位验证码");
            } else {
                new UserRequest(getContext())
                        .loginByPhone(text.toString(), codeText.toString());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setTextById(view, R.id.title, "绑定手机号");
        view.findViewById(R.id.title).setOnClickListener(this);
        view.findViewById(R.id.get_code_button).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        phoneInput = (EditText) view.findViewById(R.id.phone_input);
        codeInput = (EditText) view.findViewById(R.id.code_input);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bind_phone;
    }
}
