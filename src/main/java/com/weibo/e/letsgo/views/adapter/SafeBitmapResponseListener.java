/*
 * Listener for com.android.volley.toolbox.t that copies the response's bitmap field into a single
 * ImageView on behalf of a ChatMsgAdapter. Error responses leave the view untouched.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

final class SafeBitmapResponseListener implements com.android.volley.toolbox.t {

    @Override
    public final void onErrorResponse(com.android.volley.aa error) {
    }

    @Override
    public final void onResponse(com.android.volley.toolbox.s container, boolean arg1) {
        // Exceptions raised while applying the bitmap are caught and dropped, so the caller never
        // sees them.
        try {
            imageView.setImageBitmap(container.a);
        } catch (Exception e) {
        }
    }

    SafeBitmapResponseListener(ChatMsgAdapter adapter, ImageView img) {
        this.adapter = adapter;
        imageView = img;
    }

    final ChatMsgAdapter adapter;
    final ImageView imageView;
}
