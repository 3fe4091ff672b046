/*
 * The signed-in user's nickname changed.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class ChangeMyNicknameEvent {
    public String mNickname = "";
}
