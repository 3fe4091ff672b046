/*
 * Run by BottomMenu.onClick when its row is tapped, before any dismissal.
 */
package com.weibo.e.letsgo.common.tools;

/**
 * 该接口定义了当用户选择一个菜单项目时所关联的动作（由BottomMenuItem持有）
 */
public interface BottomMenuAction
{
    public void onClicked();
}
