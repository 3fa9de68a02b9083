/*
 * Shows one work plan passed in the "workplan" intent extra and lets the user mark it complete.
 * The complete button opens a confirmation dialog. Only the positive choice sends the plan's id,
 * with insertLog set, to the complete endpoint. Any successful request on this screen returns
 * SCHEDULE_COMPLETE and closes it.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.WorkPlanEntity;

/**
 * 工作计划详情
 */
public class WorkPlanViewActivity extends BaseActivity {

    private TextView dateTv;
    private TextView priorityTv;
    private TextView planStatusTv;
    private TextView descTv;
    private Button completeBtn;

    /**
     * Read from the intent in onCreate and dereferenced at once, so this screen needs that extra.
     */
    private WorkPlanEntity planEntity;

    @Override
    public void onRequestSuccess(String url, String response, CommonEntity result, Activity context) {
        super.onRequestSuccess(url, response, result, context);
        context.setResult(ResultEnum.SCHEDULE_COMPLETE.getCode());
        context.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planEntity = (WorkPlanEntity) getIntent().getSerializableExtra("workplan");
        setHeadTitle(planEntity.getTitle());
        // Shown as "start -> end" using the stored strings.
        StringBuffer dateBuffer = new StringBuffer().append(planEntity.getStartTime()).append(" -> ").append(planEntity.getEndTime());
        dateTv = (TextView) findViewById(R.id.penddateTv);
        dateTv.setText(dateBuffer.toString());

        priorityTv = (TextView) findViewById(R.id.priorityTextTv);
        priorityTv.setText(planEntity.getPriorityText());
        planStatusTv = (TextView) findViewById(R.id.planStatusTv);
        // The boolean plan state is shown as yes or no text.
        planStatusTv.setText(planEntity.getPlanState() ? "是" : "否");
        descTv = (TextView) findViewById(R.id.descTv);
        descTv.setText(planEntity.getDescContent());
        completeBtn = (Button) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(new CompleteClickListener());
    }

    class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The negative button passes a null listener, so it only closes the dialog.
            new AlertDialog.Builder(WorkPlanViewActivity.this).setTitle("您确认提交吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A fresh entity carries just the id and the insertLog flag, not the rest of
                    // the plan.
                    WorkPlanEntity entity = new WorkPlanEntity();
                    entity.getIds().add(planEntity.getId());
                    entity.setInsertLog(true);
                    sendRequest("sys/workplan/complete", entity, WorkPlanViewActivity.this );
                }
            }).setNegativeButton("取消", null).show();
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.workplanview);
    }

}
