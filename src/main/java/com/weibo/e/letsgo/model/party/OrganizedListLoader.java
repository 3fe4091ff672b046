/*
 * Success handler for the "/1/me/organize" request. It applies the same refresh and load-more
 * merge as PartyListCallback but posts no event, and onSuccess is the only method it overrides.
 */
package com.weibo.e.letsgo.model.party;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import com.weibo.e.letsgo.network.BaseResponseCallback;

final class OrganizedListLoader extends BaseResponseCallback {

	final PartyListManager owner;
	final int mode;
	
	OrganizedListLoader(PartyListManager owner, Context context, int mode) {
		super(context);
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void onSuccess(String result) {
		ListResult listResult = owner.parseResponse(result);
		// REFRESH prunes deletedIds, discards incoming parties whose id is already held, and
		// inserts the remainder at index 0 in response order.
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
			// Appending keeps the held order intact, so the last party still bounds the next
			// load-more window.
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
		owner.listener.notifyHandler();
	}
}
