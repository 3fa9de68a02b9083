package com.miviren.app.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miviren.app.R;
import com.miviren.app.base.ListFragment;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.adapter.ProjectSimpleListAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.common.util.AppHelper;

/**
 * Project list loaded from "pro/project/doPage". The add action follows the project menu permission.
 */
public class ProjectListFragment extends ListFragment<ProjectEntity> {


    /**
     * The permission flags default to false and are read in onCreateView. The rows (the simple
     * project list, a tap opens the detail) offer no edit or team action; canAdd shows the create button.
     */
    private boolean canAdd=false;
    private boolean canEdit=false;
    private boolean canTeam=false;
    private FloatingActionButton createButton;

    public ProjectListFragment() {
        setUrl("pro/project/doPage");

    }

    private void openCreateForm(View v){
        Intent intent = new Intent(getCurActivity(), ProjectFormActivity.class);
        startActivityForResult(intent, RequestCodeEnum.PRO_CREATE.getCode());
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity ac) {
        super.onRequestSuccess(url, result, ac);
        // Only the page URL is handled here. Other URLs are left to super.
        if ("pro/project/doPage".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<ProjectEntity>>>() {}.getType();
            CommonEntity<RowsEntity<ProjectEntity>> cstEntity= getGson().fromJson(result,type);
            // A missing result or a null rows list becomes an empty list, so setItems never gets
            // null from this branch.
            List<ProjectEntity> projects=cstEntity.getResult()!=null&&cstEntity.getResult().getRows()!=null?cstEntity.getResult().getRows():new ArrayList<ProjectEntity>();
            setItems(projects);
            // A new adapter is set on every page result.
            ProjectSimpleListAdapter requirementListAdapter = new ProjectSimpleListAdapter(getItems(), ac);
            getListView().setAdapter(requirementListAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the create form returns, passing the current item count to loadPage.
        if(RequestCodeEnum.PRO_CREATE.getCode()==requestCode){
            //新增后刷新数据
            loadPage(getItems().size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=super.onCreateView(inflater,container,savedInstanceState);
        canAdd= AppHelper.hasPermission(getCurActivity(),getString(R.string.projectMenuName),getString(R.string.op_add));
        canEdit= AppHelper.hasPermission(getCurActivity(),getString(R.string.projectMenuName),getString(R.string.op_edit));
        canTeam= AppHelper.hasPermission(getCurActivity(),getString(R.string.projectMenuName),getString(R.string.op_team));
        createButton=(FloatingActionButton)view.findViewById(R.id.createBtn);
        // Without add permission the button is hidden and gets no click listener.
        if(canAdd){
            createButton.setOnClickListener(v -> {
                openCreateForm(v);
            });
        }
        else {
            createButton.setVisibility(View.GONE);
        }
        hideAppBar();
        return view;
    }


}
