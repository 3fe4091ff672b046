/*
 * Plain event holder for an untyped list of party members, which starts as null.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartyStartFriendInvitationEvent {
  public List mPartyMembers = null;
}
