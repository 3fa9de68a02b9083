/*
 * Lists the tasks the current user created, with a create button shown only to users whose auth
 * allows it. The constructor sets the mycreated URL for the shared ListFragment loading. The
 * mycreated reply builds the adapter, and a doDel reply refreshes that same adapter. Returning
 * with ResultEnum.TASK_CREATE or TASK_UPDATE reloads the list.
 */
package com.miviren.app.task.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.relate.adapter.TaskCreatedAdapter;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.util.ProjectAuthHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;

public class TaskCreatedFragment extends ListFragment<TaskEntity> {

    private TaskCreatedAdapter taskAdapter;


    private void onAddClick(View view) {
        // The form is started through the host activity with the TASK_ADD request code, so its
        // result goes to that activity's onActivityResult.
        Intent intent = new Intent(getCurActivity(), TaskFormActivity.class);
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.TASK_ADD.getCode());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestSuccess(String requestUrl, String requestResult, Activity activity) {
        super.onRequestSuccess(requestUrl, requestResult, activity);
        // Each mycreated reply replaces the adapter with a new one built over the parsed rows.
        if(("pro/task/mycreated").equals(requestUrl)){
            Type taskListResType=new TypeToken<CommonEntity<RowsEntity<TaskEntity> >>() { }.getType();
            CommonEntity<RowsEntity<TaskEntity> > result=getGson().fromJson(requestResult,taskListResType);
            taskAdapter=new TaskCreatedAdapter(result.getResult().getRows(),activity);
            getListView().setAdapter(taskAdapter);
        }
        if(("pro/task/doDel").equals(requestUrl)){
            // Because the adapter is created by the mycreated reply, that reply must arrive before
            // a delete reply is handled.
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadPage(int page) {
        super.loadPage(page);
    }

    public TaskCreatedFragment(){
        setUrl("pro/task/mycreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list untouched.
        if(ResultEnum.TASK_CREATE.getCode()==resultCode||ResultEnum.TASK_UPDATE.getCode()==resultCode){
            loadPage(getItems().size());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        setCreateButton((FloatingActionButton) view.findViewById(R.id.createBtn));
        // Users without create auth for the task menu get a hidden button with no listener.
        if(ProjectAuthHelper.hasCreateAuth(getCurActivity(),getString(R.string.taskMenuName))){
            // 创建连接监听
            getCreateButton().setOnClickListener(v -> { onAddClick(v); });
        }
        else{
            getCreateButton().setVisibility(View.GONE);
        }
        hideAppBar();
        return view;
    }
}
