/*
 * Callback bound to one party-message icon. A response sets the container's bitmap as the
 * ImageView's bitmap inside a catch-all, so any exception there is swallowed and the icon keeps
 * its current image; errors are ignored as well.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class PartyMsgImageListener implements ImageLoader.ImageListener {
    final PartyMsgAdapter adapter;
    final ImageView imageView;
    
    PartyMsgImageListener(final PartyMsgAdapter adapter, final ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // do nothing
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer container,
            final boolean isImmediate) {
        try {
            imageView.setImageBitmap(container.getBitmap());
        } catch (Exception e) {
            // ignored
        }
    }
}
