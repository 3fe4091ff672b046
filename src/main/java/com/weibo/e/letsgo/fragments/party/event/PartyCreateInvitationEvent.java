/*
 * Plain event holder with an int type that defaults to 1 and an untyped list of invited users.
 */
package com.weibo.e.letsgo.fragments.party.event;

import java.util.List;

public class PartyCreateInvitationEvent {

    public int mEventType = 1;
    public List mInvitedUsers;
}
