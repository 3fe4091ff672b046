/*
 * One row of a settings list: type 0 divider, 1 button, 2 whole-width button, 3 toggle. Colours
 * are colour resource ids, 0 for the list's default; action tells the fragments which row was
 * tapped.
 */
package com.weibo.e.letsgo.model.entry;

public final class ConfigItem {
    public int type = 0;
    public String title = "";
    public String value = "";
    public String iconUrl = "";
    public int textColor = 0;
    public int infoColor = 0;
    public int action = 0;
    public boolean checked = false;
    public ToggleHolder listener = null;
}
