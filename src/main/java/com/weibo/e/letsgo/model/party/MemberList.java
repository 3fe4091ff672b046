/*
 * Keeps member items in three lists (invited, accepted, declined) and answers questions over them.
 * add picks the list from the item's type (invited, accepted, declined), getAll joins the lists in
 * invited, accepted, declined order, and hasMobile checks accepted, then declined, then invited by
 * mobile. All three lists are public and start empty, never null.
 */
package com.weibo.e.letsgo.model.party;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MemberList {
	public ArrayList invited = new ArrayList();
	public ArrayList accepted = new ArrayList();
	public ArrayList declined = new ArrayList();

	/**
	 * Scans the list in order and stops at the first item whose id equals the argument. A null
	 * list gives false.
	 */
	public static boolean containsId(String id, ArrayList items) {

		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {

				if (!((MemberItem) iterator.next()).id.equals(id)) {
					continue;
				}

				return true;
			}
		}

		return false;
	}

	private static boolean containsMobile(String mobile, ArrayList items) {
		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				if (!((MemberItem) iterator.next()).mobile.equals(mobile)) {
					continue;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a new list on each call, so adding to or removing from the result leaves the three
	 * lists unchanged. The items themselves are shared.
	 */
	public final List getAll(){
		List allMembers=new ArrayList();
		allMembers.addAll(this.invited);
		allMembers.addAll(this.accepted);
		allMembers.addAll(this.declined);
		return allMembers;
	}

	// New items go to the front of the list that matches their type.
	public final void add(MemberItem item) {
		// An item whose type matches none of the three cases is dropped without being stored.
		switch (item.type) {
		case PartyMemberStatus.INVITED:
			this.invited.add(0, item);
			break;
		case PartyMemberStatus.ACCEPTED:
			this.accepted.add(0, item);
			break;
		case PartyMemberStatus.DECLINED:
			this.declined.add(0, item);
			break;
		}
	}

	public final boolean hasMobile(String mobile) {
		return (containsMobile(mobile, this.accepted)) || (containsMobile(mobile, this.declined)) || (containsMobile(mobile, this.invited));
	}
}
