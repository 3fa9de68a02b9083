/*
 * Lists the user's tasks from pro/task/doPersonal for the current project, with the app bar and
 * the create button hidden. loadPage adds the current project's id to the page query before the
 * base class sends it. onRequestSuccess parses the rows into a new TaskPendAdapter. Coming back
 * from any started activity reloads the list.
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

public class TaskPendFragment extends ListFragment<TaskEntity> {
    public TaskPendFragment() {
        setUrl("pro/task/doPersonal");
    }

    @Override
    public void onRequestSuccess(final String url, final String json, final Activity activity) {
        super.onRequestSuccess(url, json, activity);
        if ("pro/task/doPersonal".equals(url)) {
            final Type commonType = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {
            }.getType();
            final CommonEntity<RowsEntity<TaskEntity>> common = getGson().fromJson(json, commonType);
            // A null result becomes an empty list, so an adapter is still set and earlier rows are
            // cleared.
            setItems(common.getResult() != null ? common.getResult().getRows() : new ArrayList<TaskEntity>());
            final TaskPendAdapter taskAdapter = new TaskPendAdapter(activity, getItems(), false);
            getListView().setAdapter(taskAdapter);
        }
    }

    @Override
    public void loadPage(int requestCode) {
        // The old project home shows one project: each page request carries its id.
        getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request and result codes are, passing the current item count as
        // loadPage's argument.
        loadPage(getItems().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        //隐藏ActionBar和CreateButton
        hideAppBar();
        hideCreateButton();
        return v;
    }
}
