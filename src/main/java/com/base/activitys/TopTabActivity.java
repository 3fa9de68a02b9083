/*
 * Tabbed screen that pairs a tab bar with a ViewPager. The titles and icons build the tabs, the
 * same icon list serves as both normal and selected icons, and the fragments fill the pager,
 * matched by position.
 */
package com.base.activitys;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.miviren.app.R;
import com.jpeng.jptabbar.JPTabBar;

import app.ui.adapter.ListPagerAdapter;
import app.common.PageUtil;
import app.ui.fragment.BaseFragment;

import java.util.List;

public abstract class TopTabActivity extends BaseActivity {

    private ViewPager vp;
    private JPTabBar tabBar;

    public abstract List<BaseFragment> getFragments();

    public abstract List<String> getTabTitles();

    public abstract List<Integer> getTabIcons();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout set during initView must contain vp and tabbar, because both are used without
        // null checks.
        vp = (ViewPager) findViewById(R.id.vp);
        tabBar = (JPTabBar) findViewById(R.id.tabbar);
        tabBar.setTitles(getTabTitles().toArray(new String[getTabTitles().size()]))
                .setNormalIcons(PageUtil.toIntArray(getTabIcons()))
                .setSelectedIcons(PageUtil.toIntArray(getTabIcons())).generate();

        tabBar.setContainer(vp);
        ListPagerAdapter pageAdapter = new ListPagerAdapter(getSupportFragmentManager(), getFragments());
        vp.setAdapter(pageAdapter);

    }

}
