/*
 * Every 20 minutes, when the network is up, fetches the conversation list with a
 * MessageCountCallback that totals the unread counts.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.letsgo.network.api.ConversationApi;

final class MessageCountPollTask implements Runnable {
	final MainActivity activity;

	MessageCountPollTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mNetworkAvailable) {
			MessageCountCallback messageCountCallback = new MessageCountCallback(this);
			new ConversationApi(activity.getApplicationContext()).getConversationList(messageCountCallback);
		}

		// Rescheduled unconditionally, so an offline run just waits for the next 20-minute slot.
		activity.handler.postDelayed(this, 20 * 60 * 1000);
	}
}
