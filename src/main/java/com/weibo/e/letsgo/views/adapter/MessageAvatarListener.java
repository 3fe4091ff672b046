/*
 * Callback for com.android.volley.toolbox.t that sets the response's bitmap field on one
 * message-card avatar. Error responses are ignored, and the MessageCardAdapter reference is only
 * stored.
 */
package com.weibo.e.letsgo.views.adapter;

import android.widget.ImageView;

final class MessageAvatarListener implements com.android.volley.toolbox.t {
    @Override
    public void onErrorResponse(com.android.volley.aa error) {
    }

    @Override
    public void onResponse(com.android.volley.toolbox.s s, boolean flag){
        imageView.setImageBitmap(s.a);
    }

    MessageAvatarListener(MessageCardAdapter messageCardAdapter, ImageView imageview){
        super();
        owner = messageCardAdapter;
        imageView = imageview;
    }

    final MessageCardAdapter owner;
    final ImageView imageView;
}
