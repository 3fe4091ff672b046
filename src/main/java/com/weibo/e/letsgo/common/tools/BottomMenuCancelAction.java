/*
 * Closes the BottomMenu passed in as menu by dismissing its popup window. BottomMenu uses it as
 * the fallback for rows that have no action.
 */
package com.weibo.e.letsgo.common.tools;

/**
 * 进行“取消”操作，即隐藏当前显示出来的底部菜单对象
 */
final class BottomMenuCancelAction implements BottomMenuAction
{
    final BottomMenu owner;
    
    BottomMenu menu = null;
    
    
    public BottomMenuCancelAction(BottomMenu owner, BottomMenu menu)
    {
        this.owner = owner;
        this.menu = null;
        
        this.menu = menu;
    }
    
    @Override
    public final void onClicked()
    {
        this.menu.popupWindow.dismiss();
    }
}
