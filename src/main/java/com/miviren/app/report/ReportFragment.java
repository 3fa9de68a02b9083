/*
 * Builds a two-tab report screen, bug report first and task report second, with the pages shown in
 * a ViewPager driven by the TopTabFragment tab bar. onCreateView inflates the tab layout and binds
 * the pager and tab bar from it. It then adds the pages in the same order as the title and icon
 * arrays and generates the tabs.
 */
package com.miviren.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miviren.app.R;
import com.miviren.app.base.TopTabFragment;
import app.ui.fragment.BaseFragment;
import app.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends TopTabFragment {


    private BugReportFragment bugFragment;
    private TaskReportFragment taskFragment;

    /**
     * Index-matched with reportFragments: index 0 is the bug report and index 1 the task report.
     */
    private String[] tabTitles={"质量报表","任务报表"};
    private int[] tabIcons={R.drawable.hide,R.drawable.hide};
    private List<BaseFragment> reportFragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportFragments = new ArrayList<>();
        LayoutInflater sourceInflater = LayoutInflater.from(getContext());
        View tabView = sourceInflater.inflate(R.layout.reporttab, container,false);
        // Both are bound from tabView first because every call below reaches them through
        // getViewPager and getTabBar.
        bindViewPager(tabView);
        bindTabBar(tabView);

        getTabBar().setTabListener(new TabSelectListener());
        bugFragment = new BugReportFragment();
        reportFragments.add(bugFragment);
        taskFragment = new TaskReportFragment();
        reportFragments.add(taskFragment);
        getTabBar().setTitles(tabTitles).setNormalIcons(tabIcons).setSelectedIcons(tabIcons).generate();
        getTabBar().setContainer(getViewPager());
        // The child fragment manager is used because the report pages are nested inside this
        // fragment.
        getViewPager().setAdapter(new ListPagerAdapter(getChildFragmentManager(), reportFragments));
        return tabView;
    }

    /**
     * A result delivered here does nothing, and the superclass is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
