/*
 * Has no fields, so receivers react to the event's type alone.
 */
package com.weibo.e.letsgo.event;

public final class MenuKeyEvent {
    public MenuKeyEvent() {
    }
}
