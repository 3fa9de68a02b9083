/*
 * Builds the bug module's tabbed screen: a fix tab, a close tab only when the user holds the bug
 * close permission, and a created-by-me tab, each backed by its own list fragment. Fragments,
 * titles and icons are appended in the same order, so their indices line up in the tab bar and the
 * pager. Results from detail screens arrive here and are forwarded, by result code, to the tab
 * that needs refreshing.
 */
package com.miviren.app.bug.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.AppHelper;

import com.miviren.app.R;
import com.miviren.app.base.TopTabFragment;
import com.miviren.app.common.constant.ResultEnum;
import app.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BugFragment extends TopTabFragment {

    /**
     * 标题
     */
    private List<String> titles;

    /**
     * 图标
     */
    private List<Integer> icons;
    private BugFixFragment fixFragment;
    /**
     * This stays null when the close permission is missing, because it is only created inside the
     * permission check.
     */
    private BugCloseFragment closeFragment;
    private BugCreatedFragment createdFragment;

    /**
     * Routes by result code alone: BUB_CLOSE goes to the close tab, BUG_SOLVE to the fix tab, and
     * create or update to the created tab. The request code and data are passed on as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ResultEnum.BUB_CLOSE.getCode() == resultCode) {
            closeFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (ResultEnum.BUG_SOLVE.getCode() == resultCode) {
            fixFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (ResultEnum.BUG_CREATE.getCode() == resultCode || ResultEnum.BUG_UPATE.getCode() ==
                resultCode) {
            createdFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        titles = new ArrayList<String>();
        icons = new ArrayList<Integer>();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toptab, container, false);

        // 绑定视图和标签
        bindViewPager(view);
        bindTabBar(view);

        // 绑定tab监听器
        getTabBar().setTabListener(new TabSelectListener());

        // 待修复
        fixFragment = new BugFixFragment();
        getFragments().add(fixFragment);
        titles.add("待修复");
        icons.add(R.drawable.photo);

        // 待关闭
        if (AppHelper.hasPermission(getActivity(), getActivity().getResources().getString(R.string
                .bugMenuName), getActivity().getResources().getString(R.string
                .op_bug_close))) {
            // Example: without the permission the tab bar gets two entries, fix at 0 and created
            // at 1; with it, close sits between them at 1 and created moves to 2.
            closeFragment = new BugCloseFragment();
            getFragments().add(closeFragment);
            titles.add("待关闭");
            icons.add(R.drawable.photo);
        }

        // 我创建的
        createdFragment = new BugCreatedFragment();
        getFragments().add(createdFragment);
        titles.add("我创建");
        icons.add(R.drawable.photo);

        // 填充标签元素
        getTabBar().setTitles(toStringArray(titles)).setNormalIcons(toIntArray(icons)).setSelectedIcons(toIntArray
                (icons)).generate();

        // 绑定标签和内容
        getTabBar().setContainer(getViewPager());

        // The pager adapter is built only after every fragment has been added, and it is then set
        // on the pager below.
        setPagerAdapter(new ListPagerAdapter(getChildFragmentManager(), getFragments()));

        // 绑定内容滚动
        getViewPager().setAdapter(getPagerAdapter());

        return view;
    }
}
