/*
 * Declares one inline int constant, ic_launcher, in this package.
 */
package com.sina.weibo.qrcode.sdk;

public final class R$drawable {
    public static final int ic_launcher = 2130837603;
}
