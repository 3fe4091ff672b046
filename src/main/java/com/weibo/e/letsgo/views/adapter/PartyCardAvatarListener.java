/*
 * Volley image listener that puts a loaded bitmap into one party card's circular avatar.
 */
package com.weibo.e.letsgo.views.adapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;

final class PartyCardAvatarListener implements ImageLoader.ImageListener {

    /**
     * Constructor
     */
    PartyCardAvatarListener(PartyListAdapter adapter, CircularImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer response, boolean unused) {
        // Volley may first call onResponse with a null bitmap while the image is still loading;
        // this check skips that call so the avatar only changes once a real bitmap arrives.
        if (null != response.getBitmap()) {
            avatar.setImageBitmap(response.getBitmap());
        }
    }

    /**
     * Load errors are ignored, leaving the avatar unchanged.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
    };

    final PartyListAdapter adapter;
    final CircularImageView avatar;
}
