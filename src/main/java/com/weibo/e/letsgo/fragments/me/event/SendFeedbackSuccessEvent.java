/*
 * Feedback was sent; carries its text.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class SendFeedbackSuccessEvent {
    public String mFeedback = "";
}
