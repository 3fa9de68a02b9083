/*
 * Holds the parts of a tabbed screen: a list of child fragments, a tab bar and a view pager found
 * in a given view by bindTabBar and bindViewPager, a pager adapter, and the selected tab index.
 * The fragment list is created in onCreate, so subclasses can fill it after calling super.
 * TabSelectListener keeps currentTab in step with the tab bar's selection.
 */
package com.miviren.app.base;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miviren.app.R;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;

import app.ui.adapter.ListPagerAdapter;
import app.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TopTabFragment extends BaseFragment {
    private List<BaseFragment> fragments;
    private JPTabBar tabBar;
    private ViewPager viewPager;
    private int currentTab = 0;
    private ListPagerAdapter pagerAdapter;

    public List<BaseFragment> getFragments() {
        return fragments;
    }
    public ListPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
    public JPTabBar getTabBar() {
        return tabBar;
    }
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Unboxes each element in list order; a null element throws.
     */
    public int[] toIntArray(List<Integer> resIds){
        int[] ids = new int[resIds.size()];
        for(int i = 0; i< resIds.size(); i++){
            ids[i] = resIds.get(i);
        }
        return ids;
    }
    public String[] toStringArray(List<String> texts){
        String[] array = new String[texts.size()];
        for(int i = 0; i< texts.size(); i++){
            array[i] = texts.get(i);
        }
        return array;
    }





    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
    public void setPagerAdapter(ListPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void bindTabBar(View view){
        tabBar =  (JPTabBar) view.findViewById(R.id.tabbar);
    }


    public void bindViewPager(View view){
        viewPager =  (ViewPager) view.findViewById(R.id.vp);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments =  new ArrayList<>();
    }

    public class TabSelectListener implements OnTabSelectListener {
        @Override
        public boolean onInterruptSelect(int i) {
            // Returning false lets every tab selection proceed.
            return false;
        }

        @Override
        public void onTabSelect(int i) {
            setCurrentTab(i);
        }


    }

}
