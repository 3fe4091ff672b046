/*
 * Carries a phone number string, empty rather than null until it is set.
 */
package com.weibo.e.letsgo.event;

public final class CopyPhoneNumberEvent {
    public String phoneNumber;

    public CopyPhoneNumberEvent() {
        this.phoneNumber = "";
    }
}
