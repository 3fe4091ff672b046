/*
 * Plain event holder pairing a party id, which defaults to "0", with announcement text.
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyEditAnnouncementEvent {

  public String mPartyId = "0";
  public String mContent = "";
}
