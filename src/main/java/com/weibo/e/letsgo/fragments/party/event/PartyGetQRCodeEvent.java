/*
 * Plain event holder for one party id string whose default is "0".
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyGetQRCodeEvent {

  public String mPartyId = "0";
}
