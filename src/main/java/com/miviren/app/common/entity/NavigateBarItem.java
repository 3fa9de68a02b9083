package com.miviren.app.common.entity;

/**
 * 导航项数据对象
 */
public class NavigateBarItem {
    // 角标上显示的消息数量
    public int cornerMessageCount = 0;
    // 图标资源ID
    public int imageResourceId = 0;
    // 选中后图标资源ID
    public int imageHighlineResourceId = 0;
    // 显示文字
    public String text = "";
    // 是否选中状态
    public boolean isSelected = false;
}
