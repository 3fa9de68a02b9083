/*
 * Shows one invitation, passed in the intent as the serializable extra invite: its department,
 * role, company, creation time and status. The user can agree to it or refuse it. Each button
 * posts the whole InviteEntity to its own URL. When either call succeeds, the activity sets result
 * code 100 and finishes, so the opening screen can react.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.leave.entity.InviteEntity;

public class InviteDetailedActivity extends BaseActivity {

    private TextView roleNameTextView;
    private TextView createTimeTextView;
    private TextView statusTextView;
    private TextView deptNameTextView;
    private TextView companyNameTextView;
    private InviteEntity invite;
    private Button agreeButton;
    private Button refuseButton;

    /**
     * An inner class, so it reads the activity's invite field at click time. That field is set in
     * onCreate.
     */
    private class AgreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendRequest("pro/invite/doAgree", invite, InviteDetailedActivity.this);
        }
    }

    /**
     * Same as AgreeClickListener, but it posts to the refuse URL.
     */
    private class RefuseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendRequest("pro/invite/doRefuse", invite, InviteDetailedActivity.this);
        }
    }

    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        super.onRequestSuccess(url, message, result, activity);
        // Both outcomes end the screen in the same way, so the caller cannot tell agree from
        // refuse by the result code alone.
        if("pro/invite/doAgree".equals(url) || "pro/invite/doRefuse".equals(url)){
            setResult(100);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTextView = findViewById(R.id.headtitletv);
        titleTextView.setText(getResources().getString(R.string.invite_title));
        deptNameTextView = findViewById(R.id.invite_deptnametv);
        roleNameTextView = findViewById(R.id.invite_rolenametv);
        companyNameTextView = findViewById(R.id.companynametv);
        createTimeTextView = findViewById(R.id.invite_createtimetv);
        statusTextView = findViewById(R.id.invite_statustv);
        // The invite extra is required: every label below and both requests read it.
        invite = (InviteEntity) getIntent().getSerializableExtra("invite");
        deptNameTextView.setText(invite.belongDeptName);
        roleNameTextView.setText(invite.belongRoleName);
        companyNameTextView.setText(invite.companyName);
        createTimeTextView.setText(invite.createTime);
        statusTextView.setText(invite.inviteStatusText);
        agreeButton = (Button) findViewById(R.id.invite_agree_btn);
        agreeButton.setOnClickListener(new AgreeClickListener());
        refuseButton = (Button) findViewById(R.id.invite_refuse_btn);
        refuseButton.setOnClickListener(new RefuseClickListener());
    }

    @Override
    public void initView() {
        setContentView(R.layout.invitedetail);
    }
}
