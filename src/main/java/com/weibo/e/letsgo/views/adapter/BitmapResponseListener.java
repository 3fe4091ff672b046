/*
 * Listener for ImageLoader.ImageListener that writes the bitmap field of each response into one
 * ImageView held for a ChatMsgAdapter row. Error responses are ignored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class BitmapResponseListener implements ImageLoader.ImageListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        // Any exception from setting the bitmap is swallowed, so a failing image view never breaks
        // the callback.
        try {
            imageView.setImageBitmap(container.getBitmap());
        } catch (Exception e) {
        }
	}

	BitmapResponseListener(ChatMsgAdapter adapter, ImageView img) {
        this.adapter = adapter;
        imageView = img;
	}

	final ChatMsgAdapter adapter;
    final ImageView imageView;
}
