/*
 * Plain event holder with an int type and two untyped lists, one of selected mobiles and one of
 * hidden mobiles.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartyStartInvitationEvent {
  public int mEventType;
  public List mSelectedUserMobilesList;
  public List mHiddenUserMobilesList;
}
