/*
 * Carries three flags: backOnly starts false, while showHeader and showFooter both start true.
 */
package com.weibo.e.letsgo.event;

public final class GoBackEvent {
    public boolean backOnly;
    public boolean showFooter;
    public boolean showHeader;

    public GoBackEvent() {
        this.backOnly = false;
        this.showHeader = true;
        this.showFooter = true;
    }
}
