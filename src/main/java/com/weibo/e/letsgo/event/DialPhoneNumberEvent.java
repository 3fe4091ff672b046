/*
 * Carries a phone number string that starts empty, never null, until assigned.
 */
package com.weibo.e.letsgo.event;

public final class DialPhoneNumberEvent {
    public String phoneNumber;

    public DialPhoneNumberEvent() {
        this.phoneNumber = "";
    }
}
