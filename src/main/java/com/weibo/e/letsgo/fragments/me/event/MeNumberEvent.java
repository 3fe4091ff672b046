/*
 * Badge of the Me tab: type 0 adds mNumber to the count, type 1 sets it.
 */
package com.weibo.e.letsgo.fragments.me.event;

public class MeNumberEvent {
    public int mType = 0;
    public int mNumber = 0;
}
