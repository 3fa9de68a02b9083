/*
 * Submits a new feedback item with a title, content and the IDs of files attached through the base
 * form. The submit listener requires a non-empty title and content, showing the field's hint as a
 * toast when one is missing. It then posts a FeedbackEntity to the insert URL. On success,
 * onRequestSuccess clears the content and finishes with the FEEDBACK_CREATE result code, which
 * FeedbackListActivity checks before it reloads its list.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.activitys.FormActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.FeedbackEntity;

import app.util.ToastUtils;

public class FeedbackFormActivity extends FormActivity<FeedbackEntity> {

    private Button submitButton;

    private EditText contentEditText;

    private EditText titleEditText;

    /**
     * Runs on the UI thread after a successful insert. The result code set here is what the
     * opening list screen tests in onActivityResult.
     */
    private void finishWithResult(Activity activity) {
        contentEditText.setText("");
        activity.setResult(ResultEnum.FEEDBACK_CREATE.getCode());
        activity.finish();
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The title is checked before the content, so when both are empty only the title hint
            // is shown.
            if (TextUtils.isEmpty(titleEditText.getText())) {
                ToastUtils.show(FeedbackFormActivity.this, titleEditText.getHint());
                return;
            }
            if (TextUtils.isEmpty(contentEditText.getText())) {
                ToastUtils.show(FeedbackFormActivity.this, contentEditText.getHint());
                return;
            }
            FeedbackEntity feedback = new FeedbackEntity(titleEditText.getText().toString(), contentEditText.getText().toString(), 0);
            // Attachments travel only as the IDs returned by getPendingFileIds.
            feedback.setFileIds(getPendingFileIds());
            sendRequest("sys/feedback/doInsert", feedback, FeedbackFormActivity.this);
        }
    };

    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        super.onRequestSuccess(url, message, result, activity);
        // Other URLs handled by the base class get no extra step here.
        if ("sys/feedback/doInsert".equals(url)) {
            runOnUiThread(() -> finishWithResult(activity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.headtitletv)).setText("我的反馈");
        // The fields are assigned here, and the submit listener reads them, so a tap can only be
        // handled after onCreate has run.
        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(submitClickListener);
        contentEditText = findViewById(R.id.contentEt);
        titleEditText = findViewById(R.id.titleet);
    }

    @Override
    public void initView() {
        setContentView(R.layout.feedbackcreate);
    }
}
