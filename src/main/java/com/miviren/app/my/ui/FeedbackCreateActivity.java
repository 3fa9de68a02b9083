/*
 * A form for submitting one feedback entry with a title, content and the attachment ids gathered
 * by FormActivity. The submit listener checks that both text fields are non-empty, then posts the
 * entity. When the insert response arrives, the screen clears the content, sets the
 * FEEDBACK_CREATE result that FeedbackActivity listens for, and finishes.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.util.ActivityHelper;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.base.FormActivity;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.FeedbackEntity;

public class FeedbackCreateActivity extends FormActivity<FeedbackEntity> {

    private EditText contentEdit;

    private EditText titleEdit;

    private Button submitButton;

    @Override
    public void handleResponse(String url, String returnContent, final CommonEntity commonEntity, Activity activity) {
        super.handleResponse(url, returnContent, commonEntity, activity);
        if ("sys/feedback/doInsert".equals(url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentEdit.setText("");
                    activity.setResult(ResultEnum.FEEDBACK_CREATE.getCode());
                    activity.finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedbackcreate);
        ActivityHelper.initTitleBar(getActivity());
        TextView headTitle = (TextView) findViewById(R.id.headtitletv);
        headTitle.setText("我的反馈");
        bindChooseButton();
        submitButton = (Button) findViewById(R.id.submitBtn);
        contentEdit = (EditText) findViewById(R.id.contentEt);
        titleEdit = (EditText) findViewById(R.id.titleet);
        submitButton.setOnClickListener(submitClickListener);
    }

    //提交的点击事件
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation checks the title first and then the content. The first empty field's hint
            // is shown as the toast, and no request is sent.
            if (TextUtils.isEmpty(titleEdit.getText())) {
                ToastUtils.showToast(FeedbackCreateActivity.this, titleEdit.getHint());
            } else if (TextUtils.isEmpty(contentEdit.getText())) {
                ToastUtils.showToast(FeedbackCreateActivity.this, contentEdit.getHint());
            } else {
                FeedbackEntity feedbackEntity = new FeedbackEntity(titleEdit.getText().toString(), contentEdit.getText().toString(), 0);
                // The attachment ids come from the base form's choose-button flow, which
                // bindChooseButton wires up in onCreate.
                feedbackEntity.setFileIds(getAttachmentIds());
                postRequest("sys/feedback/doInsert", feedbackEntity, FeedbackCreateActivity.this);
            }
        }
    };
}
