/*
 * Shared text watcher for the four registration fields that switches the register button between
 * its green and gray look. It only changes the look, because clicks still reach onClick and
 * doRegister in either state.
 */
package com.weibo.e.letsgo.fragments.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.weibo.e.letsgo.R;

class RegisterTextWatcher implements TextWatcher {
    final RegisterPageFragment fragment;

    RegisterTextWatcher(RegisterPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // isAdded is checked because getResources is called below, and that fails when the
        // fragment is not attached.
        if (fragment.isAdded() && fragment.etPassword != null && fragment.etUsername != null
                && fragment.etInvitationCode != null && fragment.etNickname != null
                && fragment.mBtnRegister != null) {
            // All four fields must be non-empty: with a username, password and nickname filled but
            // no invitation code, the button stays gray.
            if (fragment.etPassword.getText().toString().length() > 0
                    && fragment.etUsername.getText().toString().length() > 0
                    && fragment.etInvitationCode.getText().toString().length() > 0
                    && fragment.etNickname.getText().toString().length() > 0) {
                //button enabled
                fragment.mBtnRegister.setBackgroundResource(R.drawable.button_green_selector);
                fragment.mBtnRegister.setTextColor(fragment.getResources()
                        .getColor(R.color.button_text));
            } else {
                //button disabled
                fragment.mBtnRegister.setBackgroundResource(R.color.common_gray_f4);
                fragment.mBtnRegister.setTextColor(fragment.getResources()
                        .getColor(R.color.common_gray_93));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }
}
