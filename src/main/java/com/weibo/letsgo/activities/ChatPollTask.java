/*
 * While the activity reports the network as available, asks for new chat messages through
 * EventBus.getDefault().post every 20 minutes.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.letsgo.fragments.message.event.RequestNewChatMessageEvent;

import de.greenrobot.event.EventBus;

final class ChatPollTask implements Runnable {
	final MainActivity activity;

	ChatPollTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mNetworkAvailable) {
            RequestNewChatMessageEvent newChatMessageEvent = new RequestNewChatMessageEvent();
            EventBus.getDefault().post(newChatMessageEvent);
        }

		// Reposts itself even when offline, so the 1,200,000 ms cycle keeps going whether or not a
		// request was made.
		activity.handler.postDelayed(this, 20 * 60 * 1000);
	}
}
