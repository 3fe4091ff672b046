/*
 * Reacts to edits in the login username and password fields. It switches the login button between
 * its green and gray look, and it shows or clears the avatar depending on whether the typed
 * username matches the one saved at the last login.
 */
package com.weibo.e.letsgo.fragments.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.toolbox.ImageLoader;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.bus.ImageLoaderHolder;

class LoginTextWatcher implements TextWatcher {
    final LoginPageFragment fragment;
    /**
     * Saved values captured when the view was created; they are not reread while typing.
     */
    final String lastLoginUsername;
    final String lastLoginAvatar;

    LoginTextWatcher(LoginPageFragment fragment,
                     String lastLoginUsername,
                     String lastLoginAvatar) {
        this.fragment = fragment;
        this.lastLoginUsername = lastLoginUsername;
        this.lastLoginAvatar = lastLoginAvatar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field, because one instance is shared by both.
        if (fragment.etPassword != null
                && fragment.etUsername != null && fragment.mBtnLogin != null) {
            // Both fields must be non-empty: username "a" with an empty password gives gray, and
            // typing one password character turns the button green.
            if (fragment.etPassword.getText().toString().length() > 0
                    && fragment.etUsername.getText().toString().length() > 0) {
                //sign in button enabled
                fragment.mBtnLogin.setBackgroundResource(R.drawable.button_green_selector);
                fragment.mBtnLogin.setTextColor(fragment.getResources()
                        .getColor(R.color.button_text));
            } else {
                //sign in button disabled
                fragment.mBtnLogin.setBackgroundResource(R.color.common_gray_f4);
                fragment.mBtnLogin.setTextColor(fragment.getResources()
                        .getColor(R.color.common_gray_93));
            }

            //修改用户的头像
            if (fragment.etUsername.getText().toString().equals(lastLoginUsername)) {
                ImageLoader imageLoader = ImageLoaderHolder.getInstance(fragment.getActivity())
                        .getImageLoader();
                imageLoader.get(lastLoginAvatar, new UsernameAvatarResponseListener(this));
            } else {
                fragment.mIvUserAvatar
                        .setImageDrawable(fragment.getResources()
                                .getDrawable(android.R.color.transparent));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }
}
