/*
 * Listener for com.android.volley.toolbox.t that writes the bitmap field of each response into one
 * ImageView held for a ChatMsgAdapter row. Error responses are ignored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

final class BitmapResponseListener implements com.android.volley.toolbox.t {
	@Override
	public final void onErrorResponse(com.android.volley.aa error) {
	}

	@Override
	public final void onResponse(com.android.volley.toolbox.s container, boolean isImmediate) {
        // Any exception from setting the bitmap is swallowed, so a failing image view never breaks
        // the callback.
        try {
            imageView.setImageBitmap(container.a);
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
