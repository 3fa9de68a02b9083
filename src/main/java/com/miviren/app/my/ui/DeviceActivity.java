/*
 * Attendance settings screen with top tabs. The submit-device tab is always present. The
 * manage-device tab is added only when PermissionChecker grants the permission tied to
 * deptMenuName. getFragments, getTabIcons and getTabTitles each run that same check, so their
 * three lists keep the same length and order. The header's right-hand text opens a help screen for
 * this page.
 */
package com.miviren.app.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.activitys.TopTabActivity;
import com.miviren.app.R;

import app.ui.fragment.BaseFragment;
import app.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡设置
 */
public class DeviceActivity extends TopTabActivity {

    private DeviceFragment manageFragment;
    private WifiDeviceFragment submitFragment;
    private TextView helpText;
    private String tag = "device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpText = (TextView) this.findViewById(R.id.righttv);
        helpText.setText("帮助");
        helpText.setOnClickListener(view -> {
            openHelp(view);
        });
        setHeadTitle("考勤设置");
    }

    private void openHelp(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HelpActivity.class);
        // The help screen receives this fixed help id and title as extras.
        intent.putExtra("helpId", "202203060001");
        intent.putExtra("helpTitle", "考勤设置");
        this.startActivity(intent);
    }


    @Override
    public void initView() {
        setContentView(R.layout.projecthome);
    }

    @Override
    public List<BaseFragment> getFragments() {
        // Index 0 is always the submit tab. The manage tab, when allowed, is index 1, matching the
        // icon and title lists below.
        List<BaseFragment> res = new ArrayList<>();
        this.submitFragment = new WifiDeviceFragment();
        res.add(submitFragment);
        // 如果是管理员
        if (PermissionChecker.hasPermission(getActivity(), R.string.deptMenuName)) {
            this.manageFragment = new DeviceFragment();
            res.add(manageFragment);
        }
        return res;
    }

    @Override
    public List<Integer> getTabIcons() {
        List<Integer> res = new ArrayList<>();
        res.add(R.drawable.hide);
        // Both tabs use the same icon.
        if (PermissionChecker.hasPermission(getActivity(), R.string.deptMenuName)) {
            res.add(R.drawable.hide);
        }
        return res;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> res = new ArrayList<>();
        res.add("提交设备");
        if (PermissionChecker.hasPermission(getActivity(), R.string.deptMenuName)) {
            res.add("管理设备");
        }
        return res;
    }
}
