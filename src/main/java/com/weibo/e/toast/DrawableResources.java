/*
 * Holds the three icon ids that ShowRunnable loads with getDrawable: ok for types 0 and 2, warning
 * for 1 and fail for 3.
 */
package com.weibo.e.toast;

public final class DrawableResources {

    public final static int toast_icon_fail;
    public final static int toast_icon_ok;
    public final static int toast_icon_warning;

    static {
        toast_icon_fail = 2130903113;
        toast_icon_ok = 2130903114;
        toast_icon_warning = 2130903115;
    }

}
