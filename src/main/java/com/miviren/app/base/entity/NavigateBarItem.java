/*
 * State for one navigation bar entry: badge count, normal and selected icon resource ids, label
 * text and selection flag.
 */
package com.miviren.app.base.entity;

public class NavigateBarItem {
    /**
     * 角标数
     */
    public int cornerMessageCount;
    /**
     * 菜单图标
     */
    public int imageResourceId;
    /**
     * 菜单选中图标
     */
    public int imageHighlineResourceId;
    /**
     * 菜单显示文字
     */
    public String text;
    /**
     * 是否选中状态
     */
    public boolean isSelected;

    public NavigateBarItem() {
        this.cornerMessageCount = 0;
        this.imageResourceId = 0;
        this.imageHighlineResourceId = 0;
        // Sets text to an empty string rather than null, so it can be shown without a null check;
        // 0 in the icon fields is not a valid Android resource id.
        this.text = "";
        this.isSelected = false;
    }
}
