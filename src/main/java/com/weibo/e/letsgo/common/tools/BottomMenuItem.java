/*
 * Describes one row passed to BottomMenu.setButtons: its text, an optional color, border flags,
 * whether a click closes the menu, and whether the cancel row shows. setButtons writes the
 * generated view id back into id.
 */
package com.weibo.e.letsgo.common.tools;

public final class BottomMenuItem
{
    public String text             = "";
    public int    id               = 0;
    public int    textColor        = 0;
    public boolean showTopBorder    = false;
    public boolean showBottomBorder = true;
    
    // dismiss current popped up menu view when any of these menu buttons is clicked (default as true)
    public boolean dismissOnClick   = true;
    public boolean showCancelButton = true;
    

    /**
     * 选择菜单中本项目时触发的动作（比如显示对话框、弹出菜单、播放声音或执行其它的操作）
     */
    public BottomMenuAction action = null;
}
