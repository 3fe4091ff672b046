/*
 * Volley image callback that puts the last logged-in user's avatar bitmap onto the login page;
 * load errors are ignored.
 */
package com.weibo.e.letsgo.fragments.login;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class AvatarResponseListener implements ImageLoader.ImageListener {
    final LoginPageFragment fragment;

    AvatarResponseListener(LoginPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * 用户头像加载成功后将其设置到界面上
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
        // Volley may first call this with immediate true and a null bitmap while loading, which
        // blanks the avatar until the image arrives.
        fragment.mIvUserAvatar.setImageBitmap(response.getBitmap());
    }
}
