/*
 * Bug detail screen, built on BugBase, with a remark field and two buttons that change the bug's
 * status. Close sends status 3 and accepts an empty remark; reopen sends status 1 and asks for a
 * remark first. Either button opens a confirmation dialog, and on confirm a BugEntity holding this
 * bug's id, the new status and the remark is posted to "pro/bug/close". On success the screen
 * returns BUB_CLOSE so the calling list can reload.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.constant.ResultEnum;

import app.util.ToastUtils;

import java.util.ArrayList;

public class BugCloseActivity extends BugBase {

    private EditText closeDescEdit;

    private Button closeButton;

    private Button reopenButton;

    @Override
    public void onRequestSuccess(String url, String result, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, result, commonEntity, activity);
        // BugCloseListActivity reloads its rows when it receives the BUB_CLOSE result code.
        if ("pro/bug/close".equals(url)){
            activity.setResult(ResultEnum.BUB_CLOSE.getCode());
            activity.finish();
        }
    }

    /**
     * One instance per button; bugStatus is the status sent on confirm, and requireDesc blocks
     * submission until a remark is entered.
     */
    class CloseClickListener implements View.OnClickListener {

        private int bugStatus = 0;

        private boolean requireDesc = false;

        public CloseClickListener(int bugStatus,boolean requireDesc) {
            this.bugStatus = bugStatus;
            this.requireDesc = requireDesc;
        }

        /**
         * submit the new bug status with the entered remark
         * @param dialog
         * @param which
         */
        private void submitClose(DialogInterface dialog, int which) {
            BugEntity bug = new BugEntity();
            // The request takes a list of ids, and here that list holds only the current bug's id.
            bug.setIds(new ArrayList<>());
            bug.getIds().add(getBugEntity().getId());
            bug.setBugStatus(this.bugStatus);
            // The remark is read at confirm time, so it includes edits made while the dialog was
            // open.
            bug.setDesc(closeDescEdit.getText().toString());
            sendRequest("pro/bug/close", bug, BugCloseActivity.this);
        }

        @Override
        public void onClick(View v) {
            if (this.requireDesc) {
                // Only an empty string is refused; a remark made only of spaces still passes.
                if (closeDescEdit.getText().toString().isEmpty()) {
                    ToastUtils.showToast(BugCloseActivity.this, "请填写备注");
                } else {
                    new AlertDialog.Builder(BugCloseActivity.this).setTitle("您确认提交吗?")
                            .setPositiveButton("确定", (dialog, which) -> {
                                this.submitClose(dialog, which);
                            }).setNegativeButton("取消", null).show();
                }
            } else {
                new AlertDialog.Builder(BugCloseActivity.this).setTitle("您确认提交吗?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            this.submitClose(dialog, which);
                        }).setNegativeButton("取消", null).show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already bound the bug rows and sent the relation request before these
        // buttons are wired.
        super.onCreate(savedInstanceState);
        closeButton = (Button) findViewById(R.id.closeBtn);
        reopenButton = (Button) findViewById(R.id.reopenBtn);
        closeDescEdit = (EditText) findViewById(R.id.closeDescEt);
        // Close sends status 3 with an optional remark; reopen sends status 1 and needs one.
        closeButton.setOnClickListener(new CloseClickListener(3,false));
        reopenButton.setOnClickListener(new CloseClickListener(1,true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.bugclose);
    }
}
