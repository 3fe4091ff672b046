/*
 * Open a user's profile: the uid and where it was opened from (1 contacts, 2 Weibo friends, 3
 * link or QR code, 4 search), which is sent as the type of a friend request.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class OpenUserProfileEvent {
    public String mUid = "";
    public int mOpenFrom = 0;
}
