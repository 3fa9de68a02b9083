/*
 * Form for creating a module or editing one, driven by intent extras from the module tree: a
 * project id, a pid and, when editing, the module itself. The submit listener validates the form,
 * builds a ModuleEntity and sends an insert or update request. On success, the callback sets an
 * add or update result code and shows a dialog. Confirming the dialog finishes the screen.
 */
package com.miviren.app.module.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.pro.entity.ModuleEntity;

import app.util.ToastUtils;

/**
 * 模块新增页面
 */
public class ModuleActivity   extends BaseActivity {

    private EditText moduleNameEt;

    private EditText remarkEt;

    private CheckBox statusCheckBox;

    private Button submitBtn;

    /**
     * Default for new modules; onCreate applies it to the checkbox before edit values can
     * overwrite it.
     */
    private Boolean status=true;

    private String parentId;

    private String projectId;

    private ModuleEntity editingModule;

    /**
     * Kept across submits: if the sort field is left empty, the last parsed value (or 0) is sent.
     */
    private int sortNum= 0;

    private EditText sortEt;

    @Override
    public void onRequestSuccess(String method, String resp, com.base.entity.CommonEntity result, Activity activity) {
        super.onRequestSuccess(method, resp, result, activity);
        // Both save requests share one path; any other method reaching this callback is ignored
        // here.
        if("pro/module/doInsert".equals(method) || "pro/module/doUpdate".equals(method)){
            ResultEnum resultEnum = "pro/module/doInsert".equals(method)?ResultEnum.MODULE_ADD:ResultEnum.MODULE_UPDATE;
            // The tree screen reloads its data when it receives either of these result codes.
            this.getActivity().setResult(resultEnum.getCode());
            // The dialog is posted to the UI thread whichever thread this callback runs on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSubmitSuccess();
                }
            });

        }
    }

    /**
     * 提交成功的弹框
     */
    @Override
    public void onPositiveAction() {
        super.onPositiveAction();
        this.getActivity().finish();
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.module);
    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        public void onClick(View v) {

            // An empty name stops the submit and shows the field's hint as the prompt.
            if(TextUtils.isEmpty(moduleNameEt.getText())){
                ToastUtils.show(ModuleActivity.this,moduleNameEt.getHint());
                return;
            }
            if(!TextUtils.isEmpty(sortEt.getText().toString())){
                sortNum=Integer.parseInt(sortEt.getText().toString());
            }
            status=statusCheckBox.isChecked();
            ModuleEntity moduleEntity=new ModuleEntity(moduleNameEt.getText().toString(),projectId,parentId, status, remarkEt.getText().toString(), sortNum);
            String method="pro/module/doInsert";
            // A non-null editingModule means edit mode: the new entity takes its id and goes to
            // the update endpoint instead of insert.
            if(editingModule!=null){
                moduleEntity.setId(editingModule.getId());
                method="pro/module/doUpdate";
            }
            sendRequest(method,moduleEntity,ModuleActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHeadTitle(this.getResources().getString(R.string.modulecreate_text));
        moduleNameEt=(EditText)this.findViewById(R.id.moduleNameet);
        remarkEt=(EditText)this.findViewById(R.id.contentEt);
        sortEt=(EditText)this.findViewById(R.id.sortEt);
        statusCheckBox= (CheckBox)this.findViewById(R.id.statusCheckBox);
        statusCheckBox.setChecked(status);
        submitBtn=(Button)this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitListener);
        //修改的
        editingModule = (ModuleEntity)getIntent().getSerializableExtra("editModule");
        // Edit mode replaces the title with the module name and fills every field from the passed
        // entity.
        if(editingModule!=null){
            this.setHeadTitle(editingModule.getModuleName());
            moduleNameEt.setText(editingModule.getModuleName());
            remarkEt.setText(editingModule.getRemark());
            statusCheckBox.setChecked(editingModule.getModuleStatus());
            sortEt.setText(String.valueOf(editingModule.getSortNum()));
        }
        //项目ID和父级模块
        projectId=getIntent().getStringExtra("projectId");
        // Both ids are read in onCreate, before any click can reach the submit listener that uses
        // them.
        parentId=getIntent().getStringExtra("pid");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
