/*
 * Plain event holder carrying one Party reference, which is null until a sender sets it.
 */
package com.weibo.e.letsgo.fragments.party.event;

import com.weibo.e.letsgo.model.party.Party;

public class PartyAcceptInvitationEvent {
  public Party mParty = null;
}
