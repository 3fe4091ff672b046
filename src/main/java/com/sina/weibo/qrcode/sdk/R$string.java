/*
 * Declares one inline int constant, app_name, in this package.
 */
package com.sina.weibo.qrcode.sdk;

public final class R$string {
    public static final int app_name = 2131230776;
}
