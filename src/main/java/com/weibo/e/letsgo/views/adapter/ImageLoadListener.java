/*
 * Callback bound to one ImageView of a PartyInviteUserAdapter row. On a response, it sets the
 * container's bitmap as that view's bitmap; the isNew flag and any error are ignored, so the view
 * keeps its current image.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ImageLoadListener implements ImageLoader.ImageListener {
    final PartyInviteUserAdapter owner;
    final ImageView imageView;
    
    ImageLoadListener(final PartyInviteUserAdapter owner, final ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // do nothing
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer response,
            final boolean isNew) {
        imageView.setImageBitmap(response.getBitmap());
    }
}
