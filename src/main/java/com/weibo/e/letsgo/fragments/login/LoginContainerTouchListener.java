/*
 * Touch handler for the login page container that hides the keyboard and clears focus from both
 * input fields.
 */
package com.weibo.e.letsgo.fragments.login;

import android.view.MotionEvent;
import android.view.View;

import com.weibo.e.letsgo.common.tools.KeyboardUtils;

class LoginContainerTouchListener implements View.OnTouchListener {
    final LoginPageFragment fragment;

    LoginContainerTouchListener(LoginPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //hide keyboard
        KeyboardUtils.hideKeyboard(fragment.llLoginPageContainer);
        if (fragment.etUsername != null) {
            fragment.etUsername.clearFocus();
        }
        if (fragment.etPassword != null) {
            fragment.etPassword.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so the container's other touch handling
        // still sees it.
        return false;
    }
}
