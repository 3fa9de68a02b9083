// Stand-in for JPTabBar's OnTabSelectListener (told of tab changes; may veto a tapped tab).
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    /** Returning true keeps the current tab. */
    boolean onInterruptSelect(int index);
}
