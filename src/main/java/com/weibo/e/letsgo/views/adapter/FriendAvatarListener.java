/*
 * Callback for ImageLoader.ImageListener that puts the response's bitmap field into one
 * friend-list avatar ImageView. Errors are ignored, and unlike the chat listeners the bitmap call
 * is not wrapped in a catch.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class FriendAvatarListener implements ImageLoader.ImageListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        imageView.setImageBitmap(container.getBitmap());
	}

	FriendAvatarListener(FriendListAdapter adapter, ImageView img) {
        this.owner = adapter;
        imageView = img;
	}

	final FriendListAdapter owner;
    final ImageView imageView;
}
