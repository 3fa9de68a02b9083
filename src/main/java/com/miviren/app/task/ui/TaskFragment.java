/*
 * Builds the tabbed task screen. Three or four list fragments are added in order (pending,
 * acceptance when the user holds the check permission, finished by me, created by me), with
 * parallel title and icon lists. These are then handed to the tab bar and a view pager. Results
 * from the task action screens are routed by result code to the list that should reload, and
 * result codes not listed are ignored.
 */
package com.miviren.app.task.ui;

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

/**
 * 用于显示我的任务列表，顶部会有Tab
 * 
 *
 */
public class TaskFragment extends TopTabFragment {

	private List<String> titles;
	private List<Integer> tabIcons;
	/**
	 * Null unless the user holds the task-check permission, because it is created only in that
	 * branch of onCreateView.
	 */
	private TaskCheckFragment checkFragment;
	private TaskPendFragment pendFragment;
	private TaskMyFinshFragment finishFragment;
	private TaskMyCreateFragment createFragment;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 按结果码转发给对应的列表刷新
		if (ResultEnum.TASK_START.getCode() == resultCode 
				|| ResultEnum.TASK_COMPLETE.getCode() == resultCode) {
			pendFragment.onActivityResult(requestCode, resultCode, data);
		} else if (ResultEnum.TASK_CHECK.getCode() == resultCode) {
			checkFragment.onActivityResult(requestCode, resultCode, data);
		} else if (ResultEnum.TASK_CREATE.getCode() == resultCode 
				|| ResultEnum.TASK_UPDATE.getCode() == resultCode) {
			createFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titles = new ArrayList<String>();
		tabIcons = new ArrayList<Integer>();
		View view = LayoutInflater.from(requireActivity())
				.inflate(R.layout.toptab, container, false);
		bindViewPager(view);
		bindTabBar(view);
		getTabBar().setTabListener(new TopTabFragment.TabSelectListener());
		
		//待完成
		pendFragment = new TaskPendFragment();
		getFragments().add(pendFragment);
		titles.add("待完成");
		// Titles and icons are added in the same order as getFragments(), so index i of each list
		// describes the same tab. Adding a tab means adding to all three lists together.
		tabIcons.add(R.drawable.photo);
		
		//判断当前用户有无验证权限
		if (AppHelper.hasPermission(requireActivity(), requireActivity().getResources().getString(R.string.taskMenuName), 
				requireActivity().getResources().getString(R.string.op_task_check))) {
			checkFragment = new TaskCheckFragment();
			getFragments().add(checkFragment);
			titles.add("待验收");
			tabIcons.add(R.drawable.photo);
		}
		
		//我完成
		finishFragment = new TaskMyFinshFragment();
		getFragments().add(finishFragment);
		titles.add("我完成");
		tabIcons.add(R.drawable.photo);
		
		//我发布
		createFragment = new TaskMyCreateFragment();
		getFragments().add(createFragment);
		titles.add("我发布");
		tabIcons.add(R.drawable.photo);
		
		// The tab bar is generated from the finished lists, so it has one tab per fragment: 4 with
		// the check permission and 3 without it.
		super.getTabBar().setTitles(toStringArray(titles))
				.setNormalIcons(toIntArray(tabIcons)).setSelectedIcons(toIntArray(tabIcons))
				.generate();
		super.getTabBar().setContainer(super.getViewPager());
		super.setPagerAdapter(new ListPagerAdapter(getChildFragmentManager(), getFragments()));
		super.getViewPager().setAdapter(super.getPagerAdapter());
		return view;
	}

}
