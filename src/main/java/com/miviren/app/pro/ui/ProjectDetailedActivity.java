/*
 * Shows a read-only view of one project passed in the intent as the serializable extra "project":
 * its name, planned period, progress percentage, type text, status and description. The back
 * button only closes the screen.
 */
package com.miviren.app.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.miviren.app.R;
import com.miviren.app.pro.entity.ProjectEntity;

public class ProjectDetailedActivity extends BaseActivity {


    private TextView projectNameTv;
    private TextView planTimeTv;
    private TextView progressTv;
    private TextView projectTypeTv;
    private TextView proStatusTv;
    private TextView proDescTv;
    private Button backBtn;
    ProjectEntity project;

    private void goBack(View view) {
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "project" extra is required; every getter below dereferences it.
        project = (ProjectEntity) getIntent().getSerializableExtra("project");

        projectNameTv = (TextView) findViewById(R.id.projectnameTv);

        projectNameTv.setText(project.getProjectName());

        planTimeTv = (TextView) findViewById(R.id.plantimeTv);

        // A null or empty end time is shown as 至今, so a project starting at S with no end reads "S
        // 至 至今".
        String endTime = "至今";
        if (project.getEndTime() != null && !"".equals(project.getEndTime())) {
            endTime = project.getEndTime();
        }
        planTimeTv.setText(project.getStartTime() + " 至 " + endTime);

        progressTv = (TextView) findViewById(R.id.progressTv);
        // The stored progress number gets a "%" appended, so 40 shows as "40%".
        progressTv.setText(project.getProgress() + "%");

        projectTypeTv = (TextView) findViewById(R.id.projectTypeTextTv);
        projectTypeTv.setText(project.getProjectTypeText());

        proStatusTv = (TextView) findViewById(R.id.proStatusTextTv);
        // Record status 0 shows 正常, and any other value shows 已删除.
        proStatusTv.setText(project.getRecordStatus() == 0 ? "正常" : "已删除");

        proDescTv = (TextView) findViewById(R.id.proDescTv);
        proDescTv.setText(project.getProDesc());

        backBtn = (Button) findViewById(R.id.viewBackBtn);
        backBtn.setOnClickListener(v -> goBack(v));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView() {
        setContentView(R.layout.projectdetail);
    }


}
