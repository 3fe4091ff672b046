/*
 * The signed-in user's avatar changed: their uid and the new avatar URL.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class ChangeMyAvatarEvent {
    public String mUid = "";
    public String mNewAvatar = "";
}
