/*
 * Listener for ImageLoader.ImageListener that copies the response's bitmap field into a single
 * ImageView on behalf of a ChatMsgAdapter. Error responses leave the view untouched.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class MyBitmapResponseListener implements ImageLoader.ImageListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        // Exceptions raised while applying the bitmap are caught and dropped, so the caller never
        // sees them.
        try {
            imageView.setImageBitmap(container.getBitmap());
        } catch (Exception e) {
        }
    }

    MyBitmapResponseListener(ChatMsgAdapter adapter, ImageView img) {
        this.adapter = adapter;
        imageView = img;
    }

    final ChatMsgAdapter adapter;
    final ImageView imageView;
}
