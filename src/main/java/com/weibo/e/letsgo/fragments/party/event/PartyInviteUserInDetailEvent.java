/*
 * Plain event holder for an untyped list of selected user mobiles, which starts as null.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartyInviteUserInDetailEvent {
  public List mSelectedUserMobilesList;
}
