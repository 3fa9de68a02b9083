/*
 * Creates a project, or edits one when the intent carries a "project" extra. onCreate wires the
 * inputs, date pickers and submit button, and requests sys/bd/types. That reply stores the types
 * in DictLoader.bdTypes and builds the project-type picker, preselecting the existing type in edit
 * mode. Submit validates the fields in order and sends doInsert or doUpdate. An insert reply opens
 * MainTabActivity in the registration flow, or ProUserActivity otherwise, with the new project id;
 * an update reply returns PRO_Edit. Either reply closes this screen.
 */
package com.miviren.app.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.BdTypeEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.pro.entity.ProjectEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.ui.picker.BdPickerClickListener;
import app.util.DictLoader;
import app.util.DictType;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

public class ProjectFormActivity extends BaseActivity {

    private EditText projectNameEt;
    private EditText projectTypeEt;
    private EditText startTimeEt;
    private EditText endTimeEt;
    private EditText contentEt;
    private EditText progressEt;

    private BdPickerClickListener projectTypePicker;

    private LoadingButton submitBtn;

    private ProjectEntity existingProject;

    private boolean[] dateFieldFlags = {true, true, true, false, false, false};
    /**
     * Set from the isRegister extra; it is sent with the entity and decides which screen follows a
     * successful insert.
     */
    private boolean isRegister = false;

    /**
     * Accepts an optional sign followed only by digits, because the anchors make find() cover the
     * whole string: "+42" and "-7" pass, while "4.5", "1 0" and "" fail.
     */
    public static boolean isInteger(String str) {
        String regex = "^[+-]?[0-9]+$";
        return Pattern.compile(regex).matcher(str).find();
    }


    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Fields are checked top to bottom, and the first empty one shows its hint as a toast
            // and stops the submit; the description may be left empty.
            if (TextUtils.isEmpty(projectNameEt.getText())) {
                ToastUtils.show(ProjectFormActivity.this, projectNameEt.getHint());
            } else if (projectTypePicker == null || TextUtils.isEmpty(projectTypePicker.getValue())) {
                ToastUtils.show(ProjectFormActivity.this, projectTypeEt.getHint());
            } else if (TextUtils.isEmpty(startTimeEt.getText())) {
                ToastUtils.show(ProjectFormActivity.this, startTimeEt.getHint());
            } else if (TextUtils.isEmpty(endTimeEt.getText())) {
                ToastUtils.show(ProjectFormActivity.this, endTimeEt.getHint());
            } else if (TextUtils.isEmpty(progressEt.getText())) {
                ToastUtils.show(ProjectFormActivity.this, progressEt.getHint());
            } else {
                ProjectEntity entity = new ProjectEntity();
                entity.setProjectName(projectNameEt.getText().toString());
                entity.setStartTime(startTimeEt.getText().toString());
                entity.setEndTime(endTimeEt.getText().toString());
                entity.setProDesc(contentEt.getText().toString());
                entity.setIsRegister(isRegister);

                // Progress must be a whole number from 0 to 100. "150" shows the interval message
                // and "abc" the number message, and in both cases nothing is sent.
                if(isInteger(progressEt.getText().toString())){
                    int inputProgress = Integer.parseInt(progressEt.getText().toString());
                    if(inputProgress<0 || inputProgress>100){
                        ToastUtils.show(ProjectFormActivity.this,getResources().getString(R.string.progress_interval_check));
                        return;
                    }
                }else{
                    ToastUtils.show(ProjectFormActivity.this,getResources().getString(R.string.progress_number_check));
                    return;
                }

                entity.setProgress(TextUtils.isEmpty(progressEt.getText()) ? 0 : Integer.parseInt(progressEt.getText().toString()));

                entity.setProjectType(projectTypePicker.getValue());
                String url = "pro/project/doInsert";
                // Edit mode keeps the existing id and switches to the update endpoint.
                if (existingProject != null) {
                    entity.setId(existingProject.getId());
                    url = "pro/project/doUpdate";
                }
                sendRequest(url, entity, ProjectFormActivity.this);
                // The loading animation starts after the request is sent; only the insert reply
                // calls loadingSuccessful.
                submitBtn.startLoading();
            }
        }
    };

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity commonResult, Activity activity) {
        super.onRequestSuccess(url, json, commonResult, activity);

        if ("pro/project/doInsert".equals(url)) {
            Type type = new TypeToken<CommonEntity<String>>() {
            }.getType();
            // The result string is passed on as the new project's projectId to whichever screen
            // opens next.
            CommonEntity<String> response = (CommonEntity) getGson().fromJson(json, type);
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitBtn.loadingSuccessful();
                    Intent intent;
                    if (isRegister) {
                        intent = new Intent();
                        intent.setClass(activity, MainTabActivity.class);
                        intent.putExtra("projectId", response.getResult());
                        intent.putExtra("isFromRegister", true);
                    } else {
                        intent = new Intent();
                        intent.setClass(activity, ProUserActivity.class);
                        intent.putExtra("projectId", response.getResult());
                        intent.putExtra("projectName", projectNameEt.getText().toString());
                    }
                    // The next screen is started with the PRO_CREATE request code, and then this
                    // form finishes at once.
                    ProjectFormActivity.this.startActivityForResult(intent, RequestCodeEnum.PRO_CREATE.getCode());
                    activity.finish();
                }
            });
        }
        if ("pro/project/doUpdate".equals(url)) {
            // On update the form closes with PRO_Edit; ProjectLisActivity reloads on the request
            // code it used, whatever result code comes back.
            activity.setResult(ResultEnum.PRO_Edit.getCode());
            activity.finish();
        }

        if ("sys/bd/types".equals(url)) {

            Type type = new TypeToken<CommonEntity<List<BdTypeEntity>>>() {
            }.getType();
            CommonEntity<List<BdTypeEntity>> response = getGson().fromJson(json, type);

            if (response.isSuccess()) {
                // The types are kept in a shared static field so that DictLoader.getTypeText and
                // the picker can read them afterwards.
                DictLoader.bdTypes = response.getResult();
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The picker exists only after this reply arrives, so until then submit
                        // rejects the form at the type check.
                        projectTypePicker = new BdPickerClickListener(DictType.PROJECT_TYPE, false, ProjectFormActivity.this.getActivity());
                        projectTypeEt.setOnClickListener(projectTypePicker);
                        // In edit mode the stored type is preselected, so resubmitting without
                        // touching the field keeps it.
                        if (existingProject != null) {
                            projectTypePicker.setValue(existingProject.getProjectType());
                        }
                    }
                });
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In edit mode this title is replaced by the project name below.
        setHeadTitle(getResources().getString(R.string.hint_create_pro));

        projectNameEt = (EditText) findViewById(R.id.projectNameet);
        progressEt = (EditText) findViewById(R.id.progresset);
        startTimeEt = (EditText) findViewById(R.id.starttimeet);
        endTimeEt = (EditText) findViewById(R.id.endtimeet);
        contentEt = (EditText) findViewById(R.id.contentEt);

        projectTypeEt = (EditText) findViewById(R.id.projectTypeEt);
        projectTypeEt.setFocusable(false);
        projectTypeEt.setClickable(true);


        submitBtn = (LoadingButton) findViewById(R.id.projectSubmitBtn);

        submitBtn.setOnClickListener(submitListener);

        startTimeEt.setOnClickListener(new DatePickerListener(this, "yyyy-MM-dd", dateFieldFlags));
        endTimeEt.setOnClickListener(new DatePickerListener(this, "yyyy-MM-dd", dateFieldFlags));

        existingProject = (ProjectEntity) getIntent().getSerializableExtra("project");

        isRegister = getIntent().getBooleanExtra("isRegister", false);

        this.sendRequest("sys/bd/types", null, this);

        if (existingProject != null) {
            setHeadTitle(existingProject.getProjectName());
            projectNameEt.setText(existingProject.getProjectName());
            endTimeEt.setText(existingProject.getEndTime());
            startTimeEt.setText(existingProject.getStartTime());
            contentEt.setText(existingProject.getProDesc());
            // Progress is shown as a bare number without "%", so it passes isInteger when the form
            // is resubmitted.
            progressEt.setText(String.valueOf(existingProject.getProgress()));
            // The type text comes from whatever DictLoader holds when onCreate runs, since the
            // types request above may not have replied yet.
            projectTypeEt.setText(DictLoader.getTypeText(DictType.PROJECT_TYPE, existingProject.getProjectType()));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView() {
        setContentView(R.layout.projectform);
    }


}
