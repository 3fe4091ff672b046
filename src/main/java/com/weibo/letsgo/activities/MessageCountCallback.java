/*
 * Sums the count field of every conversation in the response's nested sections arrays. It hands
 * the total to EventBus.getDefault().post as a MessageNumberEvent of type 1. Every non-success outcome is
 * ignored.
 */
package com.weibo.letsgo.activities;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.fragments.message.event.MessageNumberEvent;
import com.weibo.e.letsgo.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageCountCallback implements ResponseCallback {
	final MessageCountPollTask messageCountPollTask;

	MessageCountCallback(MessageCountPollTask messageCountPollTask) {
		this.messageCountPollTask = messageCountPollTask;
	}

	@Override
	public final void onSuccess(String responseContent) {
		JSONObject response = null;
		try {
			response = new JSONObject(responseContent);
		} catch (Exception e) {
			// A body that is not valid JSON goes to onException, which does nothing, so no event
			// is sent.
			this.onException(e);
			return;
		}
		JSONObject data = response.optJSONObject("data");
		JSONArray sections = data.optJSONArray("sections");
		MessageNumberEvent messageNumberEvent = new MessageNumberEvent();
		messageNumberEvent.mType = 1;
		messageNumberEvent.mNumber = 0;
		// For sections [[{count:2},{count:3}],[{count:1}]] the total is 6; a conversation without
		// count adds 0, and an empty sections array still sends 0.
		for (int i = 0; i < sections.length(); i++) {
			JSONArray section = sections.optJSONArray(i);
			for (int j = 0; j < section.length(); j++) {
				JSONObject conversation = section.optJSONObject(j);
				messageNumberEvent.mNumber += conversation.optInt("count");
			}
		}
        EventBus.getDefault().post(messageNumberEvent);
	}

	@Override
	public final void onFailure(String responseContent) {
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onError(VolleyError error) {
	}

	@Override
	public final void onException(Exception e) {
	}

}
