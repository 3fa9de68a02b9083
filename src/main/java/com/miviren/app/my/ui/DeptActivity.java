/*
 * Form for creating or editing a department. With a "dept" extra, the form is filled from it and
 * the save goes to the update endpoint with its id. Without one, the save inserts a new department
 * under the "pid" extra. The loading button shows progress, then failure or success. Success sets
 * the DEPT result code and closes the screen, so the calling screen can reload.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.DeptEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.util.ToastUtils;

public class DeptActivity extends BaseActivity {

    private EditText nameEdit;

    private EditText remarkEdit;

    private CheckBox statusCheck;

    private LoadingButton submitButton;

    private DeptEntity dept;

    /**
     * Parent id of the saved department. It comes from the extra for a new one and is replaced by
     * the department's own parent when editing.
     */
    private String pid;

    @Override
    public void initView() {
        setContentView(R.layout.dept);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.deptcreate_text));
        nameEdit = (EditText) this.findViewById(R.id.deptnameet);
        remarkEdit = (EditText) this.findViewById(R.id.remarket);
        statusCheck = (CheckBox) this.findViewById(R.id.statusCheckBox);
        submitButton = (LoadingButton) this.findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(submitClickListener);
        dept = (DeptEntity) this.getIntent().getSerializableExtra("dept");
        pid = this.getIntent().getStringExtra("pid");
        if (dept != null) {
            setHeadTitle(dept.getDeptName());
            nameEdit.setText(dept.getDeptName());
            remarkEdit.setText(dept.getRemark());
            statusCheck.setChecked(dept.getDeptStatus());
            // Editing keeps the department under its current parent, whatever "pid" extra was
            // passed.
            pid = dept.getPid();
        }
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // TextUtils.isEmpty only rejects zero length, so a name of spaces passes. The field's
            // hint is shown as the warning.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtils.show(DeptActivity.this, nameEdit.getHint());
                return;
            }
            // A fresh entity is built from the fields rather than changing the passed-in one. When
            // editing, only the id is copied over.
            final DeptEntity entity = new DeptEntity();
            entity.setDeptName(nameEdit.getText().toString());
            entity.setRemark(remarkEdit.getText().toString());
            entity.setDeptStatus(statusCheck.isChecked());
            entity.setPid(pid);
            String url = "sys/dept/doInsert";
            if (dept != null) {
                entity.setId(dept.getId());
                url = "sys/dept/doUpdate";
            }
            sendRequest(url, entity, DeptActivity.this);
            submitButton.startLoading();
        }
    };

    @Override
    public void onRequestFail(String url) {
        super.onRequestFail(url);
        // Only the two save requests reset the button; other failures leave it alone.
        if ("sys/dept/doInsert".equals(url) || "sys/dept/doUpdate".equals(url)) {
            submitButton.loadingFailed();
        }
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity result, final Activity context) {
        super.onRequestSuccess(url, json, result, context);
        if ("sys/dept/doInsert".equals(url) || "sys/dept/doUpdate".equals(url)) {
            // The button change and finish are posted to the UI thread of the activity passed to
            // the callback.
            context.runOnUiThread(() -> finishWithResult(context));
        }
    }

    private void finishWithResult(Activity context) {
        submitButton.loadingSuccessful();
        // DEPT is the code that DeptTreeActivity and AuthActivity check in onActivityResult to
        // reload.
        context.setResult(ResultEnum.DEPT.getCode());
        context.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
