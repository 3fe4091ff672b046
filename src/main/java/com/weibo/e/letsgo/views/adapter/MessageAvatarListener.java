/*
 * Callback for ImageLoader.ImageListener that sets the response's bitmap field on one
 * message-card avatar. Error responses are ignored, and the MessageCardAdapter reference is only
 * stored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class MessageAvatarListener implements ImageLoader.ImageListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate){
        imageView.setImageBitmap(container.getBitmap());
    }

    MessageAvatarListener(MessageCardAdapter adapter, ImageView img){
        super();
        owner = adapter;
        imageView = img;
    }

    final MessageCardAdapter owner;
    final ImageView imageView;
}
