/*
 * Answers the SMS invite confirmation dialog. Cancel does nothing, while OK opens an SMS composer
 * addressed to every mobile in the event, with the invite content prefilled.
 */
package com.weibo.letsgo.activities;

import android.content.Intent;
import android.net.Uri;

import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;
import com.weibo.e.letsgo.fragments.party.event.PartySendSMS2InviteEvent;

import java.util.Iterator;

final class SmsInviteConfirmListener
	implements ConfirmDialogCallback {
	final MainActivity activity;
	final PartySendSMS2InviteEvent inviteEvent;

	SmsInviteConfirmListener(MainActivity activityRef, PartySendSMS2InviteEvent sendSMS2InviteEvent) {
		this.activity = activityRef;
		this.inviteEvent = sendSMS2InviteEvent;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onOk() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SENDTO");
		Iterator<String> iterator = inviteEvent.mMobileList.iterator();
		String uri = "smsto:";
		// Each number is followed by a semicolon, so ["123","456"] gives smsto:123;456; and an
		// empty list leaves just smsto:.
		while (iterator.hasNext()) {
			String mobile = iterator.next();
			uri += mobile + ";";
		}
		intent.setData(Uri.parse(uri));
		intent.putExtra("sms_body", inviteEvent.mContent);
		intent.putExtra("exit_on_sent", true);
		// Request code 100 marks this composer's result when it comes back to the activity.
		activity.startActivityForResult(intent,
				100);
	}
}
