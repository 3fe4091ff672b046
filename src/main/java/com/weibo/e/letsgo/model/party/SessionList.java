/*
 * Keeps session items in three lists (archived, pinned, normal) and answers questions over them.
 * add picks the list from the item's type (invited, accepted, declined), getAll joins the lists in
 * archived, pinned, normal order, and hasKey checks pinned, then normal, then archived by key. All
 * three lists are public and start empty, never null.
 */
package com.weibo.e.letsgo.model.party;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SessionList {
	public ArrayList archived = new ArrayList();
	public ArrayList pinned = new ArrayList();
	public ArrayList normal = new ArrayList();

	/**
	 * Scans the list in order and stops at the first item whose id equals the argument. A null
	 * list gives false.
	 */
	public static boolean containsId(String id, ArrayList items) {

		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {

				if (!((SessionItem) iterator.next()).id.equals(id)) {
					continue;
				}

				return true;
			}
		}

		return false;
	}

	private static boolean containsKey(String key, ArrayList items) {
		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				if (!((SessionItem) iterator.next()).key.equals(key)) {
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
		List allSession=new ArrayList();
		allSession.addAll(this.archived);
		allSession.addAll(this.pinned);
		allSession.addAll(this.normal);
		return allSession;
	}

	// New items go to the front of the list that matches their type.
	public final void add(SessionItem item) {
		// An item whose type matches none of the three cases is dropped without being stored.
		switch (item.type) {
		case PartyMemberSource.INVITED:
			this.archived.add(0, item);
			break;
		case PartyMemberSource.ACCEPTED:
			this.pinned.add(0, item);
			break;
		case PartyMemberSource.DECLINED:
			this.normal.add(0, item);
			break;
		}
	}

	public final boolean hasKey(String key) {
		return (containsKey(key, this.pinned)) || (containsKey(key, this.normal)) || (containsKey(key, this.archived));
	}
}
