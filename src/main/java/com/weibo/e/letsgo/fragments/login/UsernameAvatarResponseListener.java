/*
 * Volley image callback used by LoginTextWatcher that shows the saved avatar once the typed
 * username matches the last login; load errors are ignored.
 */
package com.weibo.e.letsgo.fragments.login;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class UsernameAvatarResponseListener implements ImageLoader.ImageListener {
    final LoginTextWatcher textWatcher;

    UsernameAvatarResponseListener(LoginTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * 用户头像加载成功后将其设置到界面上
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
        // The fragment is reached through the watcher that created this listener.
        textWatcher.fragment.mIvUserAvatar.setImageBitmap(response.getBitmap());
    }
}
