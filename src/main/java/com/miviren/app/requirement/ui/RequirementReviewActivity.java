/*
 * Shows a requirement through RequirementBase and lets the user submit a review text for it. On
 * creation it requests the relation data with a map whose "id" is getRequirementId. The review
 * button sends the text with getId as "id" to "pro/reviewlog/doReview". A successful review sets
 * REQUIREMENT_REVIEW as the result and closes the screen.
 */
package com.miviren.app.requirement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RequirementReviewActivity extends RequirementBase {
    @Override
    public void initView() {
        setContentView(R.layout.requirementreview);
    }

    private EditText reviewContentEt;
    private LoadingButton reviewBtn;

    private void stopLoading() {
        reviewBtn.loadingSuccessful();
    }

    @Override
    public void onRequestSuccess(String url, String response, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, response, commonEntity, activity);
        // Only the button change is posted to the UI thread; setResult and finish are called
        // directly in this callback.
        if ("pro/reviewlog/doReview".equals(url)) {
            runOnUiThread(() -> stopLoading());
            activity.setResult(ResultEnum.REQUIREMENT_REVIEW.getCode());
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewContentEt = (EditText) findViewById(R.id.reviewContentEt);
        reviewBtn = (LoadingButton) findViewById(R.id.reviewBtn);
        reviewBtn.setOnClickListener(view -> onReviewClick(view));
        Map<String, Object> param = new HashMap<>();
        param.put("id", this.getRequirement().getRequirementId());
        sendRequest("pro/requirement/getRelation", param, this);
    }

    private void onReviewClick(View view) {
        // An empty review is refused and the field's hint is shown; text made only of spaces is
        // not empty and is sent.
        if (TextUtils.isEmpty(reviewContentEt.getText().toString())) {
            ToastUtils.show(this, reviewContentEt.getHint());
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("reviewContent", reviewContentEt.getText().toString());
        param.put("id", getRequirement().getId());
        sendRequest("pro/reviewlog/doReview", param, this);
        // Loading starts once the request is sent; stopLoading shows success when the review
        // response arrives.
        reviewBtn.startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
