/*
 * Lets a reviewer pass a task or return it, with a check description. Both buttons open a
 * confirmation dialog and then call submitCheck, which sends doCheck with the task id, the pass
 * flag and the description text. Returning a task also requires a non-empty description. A
 * successful doCheck reports ResultEnum.TASK_CHECK and closes the screen, and
 * TaskCheckListActivity uses that code to reload its list.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.task.entity.TaskEntity;

import app.util.ToastUtils;

public class TaskCheckActivity extends TaskBase {

    private boolean isSubmitting=false;

    private boolean isRollingBack=false;

    private Button passButton;

    private Button rollbackButton;

    private EditText checkDescEdit;

     /**
      * getTask is valid here only because initViews already ran in onCreate. The description is
      * sent even when it is empty, which the pass path allows.
      */
     private void submitCheck(boolean pass) {
         TaskEntity requestParam=new TaskEntity();
         requestParam.getIds().add(getTask().getId());
         requestParam.setIsPass(pass);
         requestParam.setCheckDesc(checkDescEdit.getText().toString());
         sendRequest("pro/task/doCheck",requestParam,this);

    }

    private void onPassConfirmed(DialogInterface dialog, int which) {
        submitCheck(true);
     }


     private void onRollbackConfirmed(DialogInterface dialog, int which) {
         submitCheck(false);
    }

    private void onPassClick(View view) {
        AlertDialog.Builder alerDialog=new AlertDialog.Builder(this);
        alerDialog.setTitle("您确定要执行本操作吗");
        alerDialog.setNegativeButton("取消", (dialog, which) -> { } );
        alerDialog.setPositiveButton("确定", (dialog, which) -> { onPassConfirmed(dialog, which); });
        alerDialog.show();
    }


    private void onRollbackClick(View view) {
        // Only the return path requires a description; the toast uses the field's hint text as its
        // prompt.
        if (TextUtils.isEmpty(checkDescEdit.getText())) {
            ToastUtils.showToast(TaskCheckActivity.this, checkDescEdit.getHint());
            return;
        }

        AlertDialog isExit = new AlertDialog.Builder(TaskCheckActivity.this).create();
        isExit.setTitle("退回");
        isExit.setMessage("您确定要退回吗？");
        isExit.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_text), (dialogInterface, i) -> { } );
        isExit.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_text), (dialogInterface, which) -> { onRollbackConfirmed(dialogInterface, which);} );
        isExit.show();
    }


    @Override
    public void onRequestSuccess(String requestUrl, String responseContext, CommonEntity result, Activity activity) {
        super.onRequestSuccess(requestUrl, responseContext, result, activity);
        if("pro/task/doCheck".equals(requestUrl)){
            // The result code is set on the activity passed to the callback. TaskCheckListActivity
            // reloads when it receives TASK_CHECK.
            activity.setResult(ResultEnum.TASK_CHECK.getCode());
            activity.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RelateCompleteActivity sets result 10 after its own doCheck succeeds. When that result
        // arrives with request code 1, this screen closes too, so both screens return together.
        if(requestCode==1&& 10==resultCode){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen's own buttons and field are wired first; initViews then fills the shared
        // header and starts the relation request.
        passButton=(Button)findViewById(R.id.passBtn);
        rollbackButton=(Button) findViewById(R.id.rollBbackBtn);
        checkDescEdit=(EditText)findViewById(R.id.checkDesc);
        passButton.setOnClickListener(view -> { onPassClick(view); } );
        rollbackButton.setOnClickListener(view -> { onRollbackClick(view); } );
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.taskcheck);
    }
}
