/*
 * Lists the tasks the user created in the current project, paged from "pro/task/mycreated" with
 * the project id added to each page query. Each list response replaces the items and binds a new
 * TaskCreatedAdapter. Deleting sends the id to "pro/task/doDel", and that response only redraws
 * the adapter. The create button opens TaskFormActivity for a result, and a create or update
 * result reloads the list. The button shows only with the task menu permission.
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
import app.util.PermissionChecker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.common.util.AppHelper;
import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 我创建的任务列表
 */
public class  TaskMyCreateFragment extends ListFragment<TaskEntity> {

    /**
     * This is null until the first list response arrives; the delete branch of onRequestSuccess
     * relies on it.
     */
    private TaskCreatedAdapter createdTaskAdapter;

    /**
     * The URL is set at construction, so it is in place before any page load.
     */
    public TaskMyCreateFragment() {
        setUrl("pro/task/mycreated");
    }

    /**
     * 数据加载后,设置列表适配器
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestSuccess(String url, String response, Activity activity) {
        super.onRequestSuccess(url, response, activity);
        // These url checks must match the strings passed to setUrl and used in deleteItem,
        // because responses are routed by url.
        if("pro/task/mycreated".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {
            }.getType();
            CommonEntity<RowsEntity<TaskEntity>> entity = getGson().fromJson(response, type);
            // A response with no result gives an empty list rather than null, so the adapter
            // always gets a list.
            setItems(entity.getResult()!=null?entity.getResult().getRows():new ArrayList<TaskEntity>());
            // A new adapter is built on every list response and bound to the activity that came
            // with it.
            createdTaskAdapter = new TaskCreatedAdapter(getItems(), activity);
            getListView().setAdapter(createdTaskAdapter);
        }
        if("pro/task/doDel".equals(url))
        {
            // This branch removes nothing from the items itself; it only tells the adapter to
            // redraw the current list.
            createdTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除任务
     */
    public void deleteItem(String id) {
        // The task acts only as the request body, carrying the id in its ids collection.
        TaskEntity task = new TaskEntity();
        task.getIds().add(id);
        String url = "pro/task/doDel";
        sendRequest(url, task);
    }

    @Override
    public void loadPage(int size) {
        // The old project home shows one project: each page request carries its id.
        getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(size);
    }

    /**
     * 任务创建或修改后,重新加载我创建的任务列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(ResultEnum.TASK_CREATE.getCode()==resultCode||ResultEnum.TASK_UPDATE.getCode()==resultCode) {
           // This passes the number of rows now held, so with 20 tasks shown loadPage receives 20.
           loadPage(getItems().size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(inflater, viewGroup, bundle);
        // The button must be set from the inflated view before the permission check below reads it
        // through getCreateButton.
        setCreateButton((FloatingActionButton) view.findViewById(R.id.createBtn));
        // Without the task menu permission the button is hidden, not just left without a listener.
        if(PermissionChecker.hasMenuPermission(getCurActivity(), getString(R.string.taskMenuName))) {
            getCreateButton().setOnClickListener((btnView) -> {
                openTaskForm(btnView);
            });
        }
        else
        {
            getCreateButton().setVisibility(View.GONE);
        }
        hideAppBar();
        return view;
    }

    /**
     * 打开添加任务窗体
     */
    private void openTaskForm(View btnView)
    {
        Intent intent = new Intent(getCurActivity(),TaskFormActivity.class);
        // The reload in onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, RequestCodeEnum.TASK_ADD.getCode());
    }
}
