/*
 * Completes a task, recording the hours spent, a remark and a write-log flag. A click first checks
 * that the hours field is filled, then asks for confirmation. If the user confirms, doCompleteTask
 * parses the hours, sends doComplete and starts the button's loading animation. When the reply
 * succeeds, finishCompletion runs on the UI thread: it marks the button successful, reports
 * ResultEnum.TASK_COMPLETE and closes the screen. The task id comes from TaskBase through getTask.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.task.entity.TaskEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.util.ToastUtils;

public class TaskCompleteActivity extends TaskBase {

    private EditText workHoursEdit;

    private EditText remarkEdit;

    private CheckBox writeLogCheckBox;

    private LoadingButton completeButton;

    private final View.OnClickListener completeClickListener=new View.OnClickListener() {

        // If the hours are filled but not a number, such as "abc" or "2h", parseFloat fails; the
        // prompt is shown and nothing is sent. A value of "1.5" becomes 1.5f, and parseFloat
        // ignores surrounding spaces.
        private void doCompleteTask(DialogInterface dialog, int which){
              TaskEntity task =new TaskEntity();
              task.getIds().add(getTask().getId());
              try {
                  task.setWorkHours(Float.parseFloat(workHoursEdit.getText().toString()));
              } catch (NumberFormatException e) {
                  ToastUtils.showToast(TaskCompleteActivity.this,"请输入所耗的时间(单位:小时)");
                  return;
              }
              task.setDesc(remarkEdit.getText().toString());
              task.setIsWriteLog(writeLogCheckBox.isChecked());
              sendRequest("pro/task/doComplete", task, TaskCompleteActivity.this);
              // Loading starts only after the request is sent, so a parse failure leaves the
              // button idle.
              completeButton.startLoading();

        }

        @Override
        public void onClick(View view) {
            String workHour=workHoursEdit.getText().toString();
            // This step catches only an empty field. The number format is checked later, after the
            // user confirms.
            if(TextUtils.isEmpty(workHour)){
                ToastUtils.showToast(TaskCompleteActivity.this,"请输入所耗的时间(单位:小时)");
                return;
            }

            AlertDialog isDelete = new AlertDialog.Builder(TaskCompleteActivity.this).create();
            isDelete.setTitle("完成任务");
            isDelete.setMessage("您确定要完成任务吗？");
            isDelete.setButton(DialogInterface.BUTTON_NEGATIVE, "否", (dialogInterface, i) -> {

             } );
            isDelete.setButton(DialogInterface.BUTTON_POSITIVE, "是", (dialogInterface, i) -> {
                doCompleteTask(dialogInterface,i);
            } );
            isDelete.show();


        }
    };


    private void finishCompletion(Activity activity) {
        completeButton.loadingSuccessful();
        activity.setResult(ResultEnum.TASK_COMPLETE.getCode());
        activity.finish();
    }

    @Override
    public void onRequestSuccess(String requestUrl, String responseContext, CommonEntity result, Activity activity) {
        super.onRequestSuccess(requestUrl, responseContext, result, activity);
        if("pro/task/doComplete".equals(requestUrl)){
            // The button update, result and finish are all posted to the UI thread because this
            // callback may run on another thread.
            getActivity().runOnUiThread(() -> { finishCompletion(activity); } );
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workHoursEdit=(EditText)findViewById(R.id.worHourEt);
        writeLogCheckBox=(CheckBox)findViewById(R.id.writeLog);
        // Writing a log is on by default, and the user can untick it before completing the task.
        writeLogCheckBox.setChecked(true);
        remarkEdit=(EditText)findViewById(R.id.taskRemarkEt);
        completeButton=(LoadingButton)findViewById(R.id.taskCompleteBtn);
        completeButton.setOnClickListener(completeClickListener);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.taskcomplete);
    }
}
