/*
 * PartyListCallback posts this after each successful list fetch, carrying the parsed parties and
 * the deleted-id list.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class UpdateIndexPartyDBEvent {
  public List mParties;
  public List mDeleteIds;
}
