/*
 * Success handler for the "/1/me/join" request. It merges results into PartyListManager exactly as
 * OrganizedListLoader does and posts no event.
 */
package com.weibo.e.letsgo.model.party;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import com.weibo.e.letsgo.network.BaseResponseCallback;

final class JoinedListLoader extends BaseResponseCallback {

	final PartyListManager owner;
	final int mode;
	
	JoinedListLoader(PartyListManager owner, Context context, int mode) {
		super(context);
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void onSuccess(String result) {
		ListResult listResult = owner.parseResponse(result);
		// With an incoming page [P1, P2] and held [P2], only P1 passes the id check and goes to
		// the front, giving [P1, P2].
		if (mode == ListMode.REFRESH) {
			owner.removeByIds(listResult.deletedIds);
			ArrayList parties = listResult.parties;
			Iterator partyIte = parties.iterator();
			if (parties != null) {
				while (partyIte.hasNext()) {
					Party remoteParty = (Party) partyIte.next();
					for (int i = 0; i < owner.parties.size(); i++) {
						Party localParty = (Party) owner.parties.get(i);
						if (remoteParty.id.equals(localParty.id)) {
							partyIte.remove();
						}
					}
				}
				owner.parties.addAll(0, parties);
			}
		} else if (mode == ListMode.LOAD_MORE) {
			// a page shorter than the requested count ends the list
			if (listResult.parties.size() < 5) owner.hasMore = false;
			// Pruning goes through the iterator rather than the list, so parties can be removed
			// while the incoming list is being walked.
			ArrayList parties = listResult.parties;
			Iterator partyIte = parties.iterator();
			if (parties != null) {
				while (partyIte.hasNext()) {
					Party remoteParty = (Party) partyIte.next();
					for (int i = 0; i < owner.parties.size(); i++) {
						Party localParty = (Party) owner.parties.get(i);
						if (remoteParty.id.equals(localParty.id)) {
							partyIte.remove();
						}
					}
				}
				owner.parties.addAll(parties);
			}
		}
		// Called after either branch, so the listener sees the merged list.
		owner.listener.notifyHandler();
	}
}
