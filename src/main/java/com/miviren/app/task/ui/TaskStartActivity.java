/*
 * Lets the user start a task. The start button asks for confirmation, and "yes" sends
 * pro/task/start with the task's id and a real start time, which falls back to the current time
 * from DateUtils when the field is empty. On success the button shows done, TASK_START is set as
 * the result and the page closes. The task comes from getTask(), and the page's task views are set
 * up by initViews(), both in TaskBase.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.task.entity.TaskEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.common.DateUtils;

/**
 * 开始任务模块的页面
 */
public class TaskStartActivity extends TaskBase {
    private EditText startTimeEdit;

    private LoadingButton startButton;

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog alertDialog = new AlertDialog.Builder(TaskStartActivity.this).create();
            alertDialog.setTitle("开始任务");
            alertDialog.setMessage("您确定要开始任务吗？");
            // "No" has an empty handler, so the dialog just closes and nothing is sent.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskEntity taskDo = new TaskEntity();
                            // The request carries the task's id in the ids list rather than in an
                            // id field.
                            taskDo.getIds().add(getTask().getId());
                            String startTime = startTimeEdit.getText().toString();
                            // 未选择开始时间时使用当前时间
                            taskDo.setRealStartTime(startTime.isEmpty() ? DateUtils.getCurrentTime() : startTimeEdit.getText().toString());
                            sendRequest("pro/task/start", taskDo, TaskStartActivity.this);
                            startButton.startLoading();
                        }
                    });
            alertDialog.show();
        }
    };

    @Override
    public void initView() {
        // 设置布局文件
        setContentView(R.layout.taskstart);
    }

    private void onStartSuccess(Activity activity) {
        // setResult comes before finish so the caller receives TASK_START and can refresh its
        // list.
        startButton.loadingSuccessful();
        activity.setResult(ResultEnum.TASK_START.getCode());
        activity.finish();
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity common, Activity activity) {
        super.onRequestSuccess(url, json, common, activity);
        if ("pro/task/start".equals(url)) {
            // Posted to the UI thread because onStartSuccess updates the button and finishes the
            // activity.
            getActivity().runOnUiThread(() -> onStartSuccess(activity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startButton = (LoadingButton) this.findViewById(R.id.startBtn);
        startTimeEdit = (EditText) this.findViewById(R.id.startTimeEt);

        startButton.setOnClickListener(startClickListener);
        DatePickerListener startTimeClick = new DatePickerListener(this, "yyyy-MM-dd HH:mm");
        startTimeClick.getTimeFields()[3] = true;
        startTimeEdit.setOnClickListener(startTimeClick);

        // Called after the button and field are bound, so TaskBase fills the task views once this
        // page's own views are wired.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
