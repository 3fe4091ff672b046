/*
 * Touch handler for the registration container that hides the keyboard and clears focus from all
 * four input fields.
 */
package com.weibo.e.letsgo.fragments.login;

import android.view.MotionEvent;
import android.view.View;

import com.weibo.e.letsgo.common.tools.KeyboardUtils;

class RegisterContainerTouchListener implements View.OnTouchListener {
    final RegisterPageFragment fragment;

    RegisterContainerTouchListener(RegisterPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //hide keyboard
        KeyboardUtils.hideKeyboard(fragment.llRegisterPageContainer);
        if (fragment.etUsername != null) {
            fragment.etUsername.clearFocus();
        }
        if (fragment.etPassword != null) {
            fragment.etPassword.clearFocus();
        }
        // Each field is null-checked on its own, so the remaining fields are still cleared when
        // one of them is null.
        if (fragment.etInvitationCode != null) {
            fragment.etInvitationCode.clearFocus();
        }
        if (fragment.etNickname != null) {
            fragment.etNickname.clearFocus();
        }
        // Returns false so the touch is not consumed.
        return false;
    }
}
