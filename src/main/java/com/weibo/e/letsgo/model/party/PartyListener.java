/*
 * Callback that the list handlers invoke after they have handled a party list response.
 */
package com.weibo.e.letsgo.model.party;

public interface PartyListener {
  
  public void notifyHandler();
}
