/*
 * Plain event holder for a single repeat code string that defaults to "0".
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartySetRepeatEvent {

  public String mRepeat = "0";
}
