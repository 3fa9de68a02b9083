/*
 * Opens the detail screen for one project as two top tabs, the bug chart first and the cost chart
 * second. The project id comes from the "projectId" intent extra and is passed to both fragments.
 * Fragments, icons and titles are returned as separate lists that pair up by position, so their
 * orders must match.
 */
package com.miviren.app.report;

import android.os.Bundle;

import com.base.activitys.TopTabActivity;
import com.miviren.app.R;

import app.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailedActivity extends TopTabActivity {
    private CostPieFragment costFragment;
    private BugPieFragment bugFragment;
    private String projectId;


    @Override
    public List<BaseFragment> getFragments() {
        // The extra is put there by the project list's click listener; a missing extra gives null,
        // which is sent on as the query value.
        projectId = getIntent().getStringExtra("projectId");
        List<BaseFragment> fragments = new ArrayList<>();
        // New fragment instances are made on each call.
        costFragment = new CostPieFragment(projectId);
        bugFragment = new BugPieFragment(projectId);
        // The quality fragment goes first to match the title order in getTabTitles.
        fragments.add(bugFragment);
        fragments.add(costFragment);
        return fragments;
    }

    @Override
    public List<Integer> getTabIcons() {
        List<Integer> icons = new ArrayList<>();
        // Both tabs use the same icon.
        icons.add(R.drawable.hide);
        icons.add(R.drawable.hide);
        return icons;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.quality_text));
        titles.add(getString(R.string.cost_text));
        return titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getString(R.string.report_details_text));
    }

    @Override
    public void initView() {
        // Sets the layout holding the tab views.
        setContentView(R.layout.projecthome);
    }


}
