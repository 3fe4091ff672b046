/*
 * Turns a tap on a chat message's resend control into a ChatMessageResendEvent. It reads the
 * message id from the tapped view's tag and posts the event on the default EventBus.
 */
package com.weibo.e.letsgo.views.adapter;

import android.view.View;

import com.weibo.e.letsgo.fragments.message.event.ChatMessageResendEvent;

final class ResendClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;

    ResendClickListener(ChatMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }

        // The tag must hold the id as decimal text, e.g. "42" gives expectId 42. A missing tag or
        // non-numeric text throws here before any event is built.
        String tag = view.getTag().toString();
        long expectId = Long.parseLong(tag);
        // Ids of zero or below post nothing.
        if (expectId > 0) {
            ChatMessageResendEvent event = new ChatMessageResendEvent();
            event.mExpectId = expectId;
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }
}
