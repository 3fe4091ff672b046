/*
 * Open the settings of a friend: uid, whether they are blacklisted, and their remark name.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class OpenUserConfigEvent {
    public String mUid = "";
    public boolean mBlocked = false;
    public String mRemark = "";
}
