/*
 * A settings row was tapped: its action code and, for a report (action 9), the uid.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class ConfigButtonClickEvent {
    public int mAction = 0;
    public String mActionData = "";
}
