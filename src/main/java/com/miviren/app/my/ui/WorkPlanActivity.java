/*
 * A form screen that creates a new work plan or edits one passed in the "workplan" intent extra.
 * onCreate binds the fields, attaches yyyy-MM-dd date pickers to both time fields and prefills the
 * form from that extra. On submit, whether planEntity is null decides between the insert and
 * update endpoints. When either request succeeds, the screen returns SCHEDULE_CREATE and finishes,
 * so the caller can reload.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.my.entity.WorkPlanEntity;

import app.util.ToastUtils;

/**
 * 创建工作计划
 */
public class WorkPlanActivity extends BaseActivity {

    private EditText titleEt;
    private EditText contentEt;
    private EditText startTimeEt;
    private EditText endTimeEt;
    private Button submitBtn;
    
    /**
     * Null when creating. When editing, its id is copied into the update request.
     */
    private WorkPlanEntity planEntity;

    /**
     * 提交
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Title, start time and end time are required and checked in that order. The first
            // empty field's hint is shown and nothing is sent; content may be empty.
            if (TextUtils.isEmpty(titleEt.getText())) {
                ToastUtils.show(WorkPlanActivity.this, titleEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(startTimeEt.getText())) {
                ToastUtils.show(WorkPlanActivity.this, startTimeEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(endTimeEt.getText())) {
                ToastUtils.show(WorkPlanActivity.this, endTimeEt.getHint());
                return;
            }
            // Dates are sent as the text the pickers wrote. The start date is not compared with
            // the end date.
            WorkPlanEntity entity = new WorkPlanEntity(titleEt.getText().toString(), contentEt.getText().toString(), startTimeEt.getText().toString(), endTimeEt.getText().toString());
            String url = "sys/workplan/doInsert";
            // When editing, the existing id is copied so the server updates that row instead of
            // adding one.
            if(planEntity != null) {
                entity.setId(planEntity.getId());
                url = "sys/workplan/doUpdate";
            }
            sendRequest(url, entity, WorkPlanActivity.this);
        }

    };

    @Override
    public void onRequestSuccess(String url, String response, CommonEntity result, Activity context) {
        super.onRequestSuccess(url, response, result, context);
        // Insert and update both return the same result code, so the caller handles them alike.
        if ("sys/workplan/doInsert".equals(url) || "sys/workplan/doUpdate".equals(url)) {
            context.setResult(ResultEnum.SCHEDULE_CREATE.getCode());
            context.finish();
        }
    }

    @Override
    public void initView() {
        // Supplies the layout for this screen.
        setContentView(R.layout.workplan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.schedule_create_title));
        titleEt = (EditText) findViewById(R.id.titleet);
        startTimeEt = (EditText) findViewById(R.id.starttimeet);
        endTimeEt = (EditText) findViewById(R.id.endtimeet);
        contentEt = (EditText) findViewById(R.id.contentEt);
        submitBtn = (Button) findViewById(R.id.scheduleBtn);
        submitBtn.setOnClickListener(submitClickListener);
        // Each time field gets its own picker listener with the same pattern.
        startTimeEt.setOnClickListener(new DatePickerListener(this, "yyyy-MM-dd"));
        endTimeEt.setOnClickListener(new DatePickerListener(this, "yyyy-MM-dd"));
        
        planEntity = (WorkPlanEntity) getIntent().getSerializableExtra("workplan");
        if(planEntity != null) {
            // In edit mode, the plan title replaces the create title set above.
            setHeadTitle(planEntity.getTitle());
            titleEt.setText(planEntity.getTitle());
            endTimeEt.setText(planEntity.getEndTime());
            startTimeEt.setText(planEntity.getStartTime());
            contentEt.setText(planEntity.getDescContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
