/*
 * Plain event holder for one party id string, empty by default.
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyDeletedEvent {
  public String mPartyId = "";
}
