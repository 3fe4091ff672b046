/*
 * Result of one parse. Both the parties and deleted-id lists start empty, so callers can iterate
 * them without null checks.
 */
package com.weibo.e.letsgo.model.party;

import java.util.ArrayList;

final class ListResult {
  
  public ArrayList parties;
  public ArrayList deletedIds;
  
  final PartyListManager owner;
  
  public ListResult(PartyListManager owner) {
    this.owner = owner;
    parties = new ArrayList();
    deletedIds = new ArrayList();
  }
}
