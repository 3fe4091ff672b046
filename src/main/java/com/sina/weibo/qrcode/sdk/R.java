package com.sina.weibo.qrcode.sdk;

public final class R {
    /*
     * Declares one inline int constant, ic_launcher, in this package.
     */
    public static final class drawable {
        public static final int ic_launcher = 2130837603;
    }

    /*
     * Declares one inline int constant, app_name, in this package.
     */
    public static final class string {
        public static final int app_name = 2131230776;
    }

    /*
     * Declares two inline int constants, AppBaseTheme and AppTheme, in this package.
     */
    public static final class style {
        public static final int AppBaseTheme = 2131361795;
        public static final int AppTheme = 2131361915;
    }
}
