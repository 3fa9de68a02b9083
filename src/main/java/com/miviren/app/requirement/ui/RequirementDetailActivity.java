/*
 * Shows a requirement read-only through RequirementBase and, once created, asks the server for its
 * relation data, sending the whole requirement entity as the parameter. The bottom back button
 * only closes the screen.
 */
package com.miviren.app.requirement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

public class RequirementDetailActivity extends RequirementBase {
    @Override
    public void initView() {
        setContentView(R.layout.requirementdetail);
    }

    private LoadingButton bottomBackBtn;

    @Override
    public void onRequestSuccess(String url, String response, final CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, response, commonEntity, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomBackBtn = (LoadingButton) findViewById(R.id.bottomBackBtn);
        bottomBackBtn.setOnClickListener(view -> onBottomBackClick(view));
        // Sent after super.onCreate because getRequirement is set there;
        // RequirementBase.onRequestSuccess binds the response.
        sendRequest("pro/requirement/getRelation", this.getRequirement(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onBottomBackClick(View view) {
        finish();
    }
}
