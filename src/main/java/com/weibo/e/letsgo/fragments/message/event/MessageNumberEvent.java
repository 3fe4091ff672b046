/*
 * Event object carrying a message count together with an integer type code.
 */
package com.weibo.e.letsgo.fragments.message.event;

public class MessageNumberEvent {
    public int mNumber = 0;
    public int mType = 0;
}
