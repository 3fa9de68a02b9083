/*
 * Lists the tasks awaiting acceptance, using the shared ListActivity paging with the checklist URL
 * and a paged TaskEntity reply type. The list reloads when a check screen reports
 * ResultEnum.TASK_CHECK, and the create button is hidden.
 */
package com.miviren.app.task.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.relate.adapter.TaskCheckAdapter;
import com.miviren.app.task.entity.TaskEntity;
import com.google.gson.reflect.TypeToken;

public class TaskCheckListActivity extends ListActivity<TaskEntity> {

    @Override
    public void initLayout() {
        setHeadTitle("待验收");
        setUrl("pro/task/checklist");
        // The TypeToken tells the base class how to parse the paged rows reply into TaskEntity
        // items.
        setJsonType(new TypeToken<CommonEntity<RowsEntity<TaskEntity> > >() { }.getType());
    }

    @Override
    public void bindData() {
        // The adapter wraps the base class's current row list, with its flag set to false.
        TaskCheckAdapter taskAdapter=new TaskCheckAdapter(this, getRowList(),false);
        getRefreshListView().setAdapter(taskAdapter);
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());

    }

    // 列表会刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful check reported by TaskCheckActivity triggers a reload; any other
        // result leaves the list as it is.
        if(resultCode==ResultEnum.TASK_CHECK.getCode()){
            loadData();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCreateButton().setVisibility(View.GONE);
    }

}
