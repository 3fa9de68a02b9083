/*
 * Creates a work log entry. A submit click requires non-empty text, stamps it with
 * DateUtils.currentTime and posts sys/worklog/doInsert. handleResponse then clears the field and
 * closes the screen on success, or shows the server error and leaves the screen open.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.common.DateUtils;
import app.common.util.MsgUtil;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.base.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.WorkLogEntity;

/**
 * 工作日志创建页面
 *
 */
public class WorkLogCreateActivity extends BaseActivity {

    private Button submitBtn;

    private EditText contentEt;

    /**
     * Holds the text captured at the last submit click.
     */
    private String content;

    @Override
    public void handleResponse(String url, String json, CommonEntity commonEntity, Activity activity) {
        // The url is not checked, so every reply routed to this screen is treated as the reply to
        // the insert.
        super.handleResponse(url, json, commonEntity, activity);
        // On success the result code tells the caller a log was created before this screen closes
        // (the reply comes on OkHttp's thread, so the field is cleared on the UI thread).
        if (commonEntity.isSuccess()) {
            runOnUiThread(() -> contentEt.setText(""));
            activity.setResult(ResultEnum.WORKLOG_CREATE.getCode());
            activity.finish();
        } else {
            // On failure the typed content stays in the field, so the user can resubmit it.
            ToastUtils.showError(activity, commonEntity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.worklogcreate);
        MsgUtil.init(this);
        submitBtn = (Button) findViewById(R.id.customer_submitBtn);
        contentEt = (EditText) findViewById(R.id.contentEt);
        submitBtn.setOnClickListener(submitClickListener);
        setHeadTitle("创建");
        showHeadTitle(); bindBackButton();
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is read at click time, so edits made after a failed reply are what gets
            // sent next.
            content = contentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(WorkLogCreateActivity.this, contentEt.getHint());
                return;
            }
            // The timestamp comes from the device clock at the moment of the click, not from the
            // server.
            String now = DateUtils.currentTime();
            WorkLogEntity workLogEntity = new WorkLogEntity(content, now);
            // The reply comes back through handleResponse with this activity as its target.
            postRequest("sys/worklog/doInsert", workLogEntity, WorkLogCreateActivity.this);
        }
    };
}
