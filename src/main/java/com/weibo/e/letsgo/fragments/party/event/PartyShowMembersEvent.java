/*
 * Plain event holder for an untyped member list, which stays null until a sender fills it.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartyShowMembersEvent {

  public List mMemberList;
}
