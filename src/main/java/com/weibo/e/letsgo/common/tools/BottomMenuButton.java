/*
 * Holds one BottomMenu row: its inflated view, the BottomMenuItem it came from, and the action
 * that onClick runs.
 */
package com.weibo.e.letsgo.common.tools;

import android.view.View;

/**
 *  底部弹出菜单每个按钮的数据结构
 */
final class BottomMenuButton
{
    final BottomMenu owner;
    public View           view   = null;
    public BottomMenuAction action = null;
    public BottomMenuItem item   = null;
    
    
    /**
     * Starts with a dismissing action. setButtons then overwrites it with the item's action, which
     * may be null.
     */
    public BottomMenuButton(BottomMenu owner, BottomMenu instance)
    {
        this.owner = owner;
        this.view = null;
        this.action = null;
        this.action = new BottomMenuCancelAction( owner, instance );
    }
}
