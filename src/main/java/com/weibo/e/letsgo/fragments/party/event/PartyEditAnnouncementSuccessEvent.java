/*
 * Plain event holder pairing a party id, which defaults to "0", with the announcement text that
 * was saved.
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyEditAnnouncementSuccessEvent {

  public String mPartyId = "0";
  public String mContent = "";
}
