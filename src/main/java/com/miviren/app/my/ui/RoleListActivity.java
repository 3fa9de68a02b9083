/*
 * Shows roles in two top tabs, system roles first and project roles second, each one a list
 * fragment. getFragments, getTabIcons and getTabTitles build their lists in that same order.
 * Results from the role editor are routed by result code to the fragment of the matching kind,
 * which then reloads its list.
 */
package com.miviren.app.my.ui;

import android.content.Intent;
import android.os.Bundle;

import com.base.activitys.TopTabActivity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;

import app.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RoleListActivity extends TopTabActivity {
    /**
     * Kept so onActivityResult can reach the fragments; both fields are assigned only when
     * getFragments runs.
     */
    private RoleProFragment  proFragment;

    private RoleSysFragment  sysFragment;

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        proFragment           = new RoleProFragment();
        sysFragment           = new RoleSysFragment();
        fragments.add(sysFragment);
        fragments.add(proFragment);
        return fragments;
    }

    @Override
    public List<Integer> getTabIcons() {
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.hide);
        icons.add(R.drawable.hide);
        return icons;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.sys_role_text));
        titles.add(getString(R.string.pro_role_text));
        return titles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, picks the tab, because both fragments start the
        // editor with the same ROLEADD request code. For example, saving a project role returns
        // ROLE_PRO and reloads only the project tab.
        if(resultCode ==  ResultEnum.ROLE_PRO.getCode()) {
            proFragment.onResultReturned(requestCode, resultCode, data);
        }
        if(resultCode ==  ResultEnum.ROLE_SYS.getCode()) {
            sysFragment.onResultReturned(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getString(R.string.rolelist_title));
    }

    @Override
    public void initView() {
      setContentView(R.layout.projecthome);
    }
}
