/*
 * Shows a project's home screen as three swipeable pages (task, bug and requirement fragments)
 * under a bottom tab bar, with the current project's name as the header title. onCreate builds the
 * fragments together with parallel title and icon lists in one fixed order. It hands the fragment
 * list to a pager adapter and links the tab bar to the pager. Results returned to the activity are
 * routed by result code to whichever of the three fragments handles that code.
 */
package com.miviren.app.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import app.common.util.ActivityHelper;
import app.common.util.AppHelper;
import app.common.PageUtil;

import com.miviren.app.R;
import com.miviren.app.base.BaseActivity;
import app.ui.fragment.BaseFragment;
import app.ui.adapter.ListPagerAdapter;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.bug.ui.BugFragment;
import com.miviren.app.requirement.ui.RequirementCreatedFragment;
import com.miviren.app.task.ui.TaskFragment;
import com.jpeng.jptabbar.JPTabBar;

import java.util.ArrayList;
import java.util.List;

public class ProjectHomeActivity extends BaseActivity {

    /**
     * Pager pages in tab order; index i here matches index i in tabTitles and tabIcons.
     */
    private List<BaseFragment> fragments;

    private JPTabBar tabBar;
    private List<String> tabTitles;
    private List<Integer> tabIcons;

    private ViewPager viewPager;

    /**
     * Kept as fields so onActivityResult can forward results to the page that handles them; they
     * stay null until onCreate assigns them.
     */
    private BugFragment bugFragment;
    private TaskFragment taskFragment;
    private RequirementCreatedFragment requirementFragment;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("@@@@bug result",String.valueOf(resultCode));
        // Dispatch is by resultCode, not requestCode: bug codes go to the bug page, task codes to
        // the task page and requirement codes to the requirement page, while any code outside
        // these three groups is handled only by the superclass call above.
        if(ResultEnum.BUG_SOLVE.getCode()== resultCode
                ||ResultEnum.BUG_CREATE.getCode()== resultCode
                ||ResultEnum.BUB_CLOSE.getCode()== resultCode
                ||ResultEnum.BUG_UPATE.getCode()== resultCode ){
            bugFragment.onActivityResult(requestCode,resultCode,data);
        }else if(ResultEnum.TASK_COMPLETE.getCode()== resultCode ||
                ResultEnum.TASK_START.getCode()== resultCode ||
                ResultEnum.TASK_CREATE.getCode()== resultCode ||
                ResultEnum.TASK_CHECK.getCode()== resultCode ||
                ResultEnum.TASK_UPDATE.getCode()== resultCode){
            taskFragment.onActivityResult(requestCode,resultCode,data);
        }else if(ResultEnum.REQUIREMENT_CREATE.getCode()== resultCode||
                ResultEnum.REQUIREMENT_UPDATE.getCode()== resultCode){
            requirementFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projecthome);
        viewPager = findViewById(R.id.vp);
        tabBar = findViewById(R.id.tabbar);
        setHeadTitle(AppHelper.getCurrentProject(this).getProjectName());
        showHeadTitle();
        ActivityHelper.setupActivity(this);
        // Each page adds its entry to all three lists in the same step, so fragments, titles and
        // icons stay aligned: task at index 0, bug at 1, requirement at 2.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabIcons = new ArrayList<>();
        taskFragment = new TaskFragment();
        fragments.add(taskFragment);
        tabTitles.add("任务");
        tabIcons.add(R.drawable.hide);

        bugFragment = new BugFragment();
        fragments.add(bugFragment);
        tabTitles.add("问题");
        tabIcons.add(R.drawable.hide);

        requirementFragment = new RequirementCreatedFragment();
        fragments.add(requirementFragment);
        tabTitles.add("需求");
        tabIcons.add(R.drawable.hide);

        // Titles and icons are passed as arrays built from the parallel lists, and the same icon
        // array is given as the normal and the selected icons.
        tabBar.setTitles(tabTitles.toArray(new String[tabTitles.size()]))
                .setNormalIcons(PageUtil.toIntArray(tabIcons))
                .setSelectedIcons(PageUtil.toIntArray(tabIcons))
                .generate();
        // Ties tab selection to the pager's current page; the adapter is then set on the same
        // fragment list, so tab i shows fragments.get(i).
        tabBar.setContainer(viewPager);
        viewPager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), fragments));

    }
}
