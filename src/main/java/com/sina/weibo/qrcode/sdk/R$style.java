/*
 * Declares two inline int constants, AppBaseTheme and AppTheme, in this package.
 */
package com.sina.weibo.qrcode.sdk;

public final class R$style {
    public static final int AppBaseTheme = 2131361795;
    public static final int AppTheme = 2131361915;
}
