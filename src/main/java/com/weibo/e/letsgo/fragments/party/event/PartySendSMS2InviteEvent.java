/*
 * Plain event holder pairing an untyped list of mobile numbers with the message content.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartySendSMS2InviteEvent {

  public List mMobileList;
  public String mContent;
}
