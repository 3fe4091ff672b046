/*
 * Deferred action that fills the activity's party invitation fragment from a captured
 * PartyStartInvitationEvent. It shows the selected and hidden mobile lists first, then sets the
 * event type. The fragment must already exist on the activity when this runs.
 */
package com.weibo.letsgo.activities;

import com.weibo.e.letsgo.fragments.party.event.PartyStartInvitationEvent;

final class PartyInvitationListTask implements Runnable {
	final MainActivity activity;
	final PartyStartInvitationEvent startInvitationEvent;

	PartyInvitationListTask(MainActivity activity, PartyStartInvitationEvent startInvitationEvent) {
		this.activity = activity;
		this.startInvitationEvent = startInvitationEvent;
	}

	@Override
	public final void run() {
		activity.partyCreateInvitationFragment.showList(startInvitationEvent.mSelectedUserMobilesList, startInvitationEvent.mHiddenUserMobilesList);
		activity.partyCreateInvitationFragment.setEventType(startInvitationEvent.mEventType);
	}
}
