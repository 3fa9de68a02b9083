/*
 * Shows the main project list, paged from pro/project/doPage into a ProjectListAdapter, and opens
 * ProjectFormActivity to create projects. onCreate reads three permission flags for the project
 * menu. The add flag decides whether the create button opens the form or is hidden. The edit and
 * team flags go to the adapter with whatever values they hold when bindData runs.
 */
package com.miviren.app.pro.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.adapter.ProjectListAdapter;
import com.google.gson.reflect.TypeToken;

import app.util.PermissionChecker;

/**
 * 项目管理主页面
 */
public class ProjectLisActivity extends ListActivity<ProjectEntity> {


    /**
     * Read in onCreate; it decides whether the create button is wired or hidden.
     */
    private boolean canAdd = false;

    private boolean canEdit = false;

    private boolean canTeam = false;

    @Override
    public void initLayout() {
        setHeadTitle(this.getString(R.string.project_title));
        setUrl("pro/project/doPage");
        setJsonType(new TypeToken<CommonEntity<RowsEntity<ProjectEntity>>>() {
        }.getType());
    }

    @Override
    public void bindData() {
        // The adapter receives the edit and team flags as they are at this moment; both start
        // false until onCreate sets them.
        ProjectListAdapter projectListAdapter = new ProjectListAdapter(this,canEdit,canTeam);
        getRefreshListView().setAdapter(projectListAdapter);
    }


    /**
     * 打开项目表单
     *
     * @param view the view
     */
    private void openProjectForm(View view) {
        Intent i = new Intent(this.getActivity(), ProjectFormActivity.class);
        // The PRO_CREATE request code makes onActivityResult reload the list once the form closes.
        startActivityForResult(i, RequestCodeEnum.PRO_CREATE.getCode());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list reloads whenever the project form returns (create or edit), whatever its result code.
        if (RequestCodeEnum.PRO_CREATE.getCode() == requestCode || RequestCodeEnum.PRO_EDIT.getCode() == requestCode) {
            this.loadData();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canAdd = PermissionChecker.hasPermission(this.getActivity(), R.string.projectMenuName, R.string.op_add);

        canEdit = PermissionChecker.hasPermission(this.getActivity(), R.string.projectMenuName, R.string.op_edit);
        canTeam = PermissionChecker.hasPermission(this.getActivity(), R.string.projectMenuName, R.string.op_team);

        if (canAdd) {
            getCreateButton().setOnClickListener(view -> openProjectForm(view));
        } else {
            // Without add permission the create button is removed from the layout rather than
            // disabled.
            getCreateButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());
    }

}
