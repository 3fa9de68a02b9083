/*
 * Lists the tasks the user completed in the current project, paged from "pro/task/completelist"
 * with the project id added to each page query. Each matching response replaces the items and
 * binds a new TaskPendAdapter, with its third argument set to true. Any activity result reloads
 * the list, sized to the rows held.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.relate.adapter.TaskPendAdapter;
import com.miviren.app.task.entity.TaskEntity;
import com.google.gson.reflect.TypeToken;

import app.common.util.AppHelper;
import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 我完成的任务列表
 */
public class TaskMyFinshFragment extends ListFragment<TaskEntity> {
    /**
     * The URL is set at construction, so it is in place before any page load.
     */
    public TaskMyFinshFragment() {
        setUrl("pro/task/completelist");
    }

    /**
     * 加载完成后,生成列表适配器
     */
    @Override
    public void onRequestSuccess(String url, String response, Activity activity) {
        super.onRequestSuccess(url, response, activity);
        if("pro/task/completelist".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {
            }.getType();
            CommonEntity<RowsEntity<TaskEntity>> entity = getGson().fromJson(response, type);
            // A missing result gives an empty list instead of null.
            setItems(entity.getResult()!=null?entity.getResult().getRows():new ArrayList<TaskEntity>());
            // A new adapter is built on every response for this URL.
            TaskPendAdapter adapter = new TaskPendAdapter(getCurActivity(), getItems(),true);
            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reloads on every result, whatever its request or result code, passing the current
        // row count.
        loadPage(getItems().size());
    }

    @Override
    public void loadPage(int rows) {
        // The old project home shows one project: each page request carries its id.
        getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(inflater, viewGroup, bundle);
        // The app bar is hidden after super.onCreateView, so the base view already exists.
        hideAppBar();
        return view;
    }
}
