/*
 * Callback for com.android.volley.toolbox.t that puts the response's bitmap field into one
 * friend-list avatar ImageView. Errors are ignored, and unlike the chat listeners the bitmap call
 * is not wrapped in a catch.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

final class FriendAvatarListener implements com.android.volley.toolbox.t {
	@Override
	public final void onErrorResponse(com.android.volley.aa error) {
	}

	@Override
	public final void onResponse(com.android.volley.toolbox.s container, boolean isImmediate) {
        imageView.setImageBitmap(container.a);
	}

	FriendAvatarListener(FriendListAdapter adapter, ImageView img) {
        this.owner = adapter;
        imageView = img;
	}

	final FriendListAdapter owner;
    final ImageView imageView;
}
