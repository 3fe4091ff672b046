/*
 * Plain event holder pairing a repeat code, which defaults to "0", with its display text.
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyRepeatEvent {

  public String mRepeat = "0";
  public String mRepeatText = "";
}
