/*
 * Plain event holder with one boolean refresh flag, false by default.
 */
package com.weibo.e.letsgo.fragments.party.event;

public class PartyShowListEvent {

  public boolean mRefresh = false;
}
