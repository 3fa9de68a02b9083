/*
 * Creates a new requirement, or edits the one returned by getEditObj, through a form whose
 * priority, source, project and module fields are chosen with pickers instead of typed. onCreate
 * wires the views and pickers and then calls fillForm, which in edit mode copies the stored values
 * in and requests the HTML description. The submit listener checks the required fields, builds a
 * RequirementEntity and sends it to the insert or update URL. onRequestSuccess then shows a dialog
 * that sets the result code the calling list reacts to. proModuleId carries the chosen module's id
 * from the module picker result through to submit.
 */
package com.miviren.app.requirement.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.base.BaseProFormActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.project.ProjectPickerClickListener;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.common.StringUtils;
import app.ui.picker.BdPickerClickListener;
import app.util.DictType;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequirementFormActivity extends BaseProFormActivity<RequirementEntity> {

    private EditText titleEt;
    private EditText moduleEt;
    private EditText priorityEt;
    private EditText workEt;
    private LoadingButton submitBtn;
    private EditText presenterEt;
    /**
     * Set from the edited requirement or from a module picker result, and cleared by resetForm; it
     * is sent unchanged on submit, so an empty string means no module was chosen.
     */
    private String proModuleId = "";
    private EditText requirementSrcEt;
    private BdPickerClickListener priorityPicker;
    private BdPickerClickListener srcPicker;
    private ProjectPickerClickListener projectPicker;

    /**
     * Does nothing when getEditObj is null, which is the create case. It writes to the fields and
     * pickers, so it must run after onCreate has created them. Attachments and description come
     * from separate requests, and the description appears later through showDesc.
     */
    private void fillForm() {
        if (getEditObj() != null) {
            setHeadTitle(getEditObj().getRequirementTitle());
            titleEt.setText(getEditObj().getRequirementTitle());
            workEt.setText(String.valueOf(getEditObj().getWorkHours()));
            presenterEt.setText(getEditObj().getPresenter());
            moduleEt.setText(getEditObj().getModuleName());
            proModuleId = getEditObj().getProModule();
            priorityEt.setText(getEditObj().getPriorityLevelText());
            // Picker values are held as strings, so the numeric priority level is converted here;
            // submit parses it back with Integer.parseInt.
            priorityPicker.setValue(String.valueOf(getEditObj().getPriorityLevel()));
            requirementSrcEt.setText(getEditObj().getRequirementSrcText());
            srcPicker.setValue(getEditObj().getRequirementSrc());
            getProjectEt().setText(getEditObj().getProjectName());
            projectPicker.setSelectedId(getEditObj().getProjectId());
            this.loadAttachments(getEditObj().getId());
            // The request parameter is a new entity that carries only the id.
            RequirementEntity requirementEntity = new RequirementEntity(getEditObj().getId());
            sendRequest("pro/requirement/getDesc", requirementEntity, this);
        }
    }

    /**
     * Runs on the UI thread after an insert succeeds. Both buttons set REQUIREMENT_CREATE as the
     * result. The negative one closes the form, and the positive one clears it for another entry
     * while the form stays open.
     */
    private void showSuccessDialog(Activity activity) {
        submitBtn.loadingSuccessful();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("确认");
        dialog.setMessage("提交成功;您是否继续创建需求？");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", (di, i) -> {
            activity.setResult(ResultEnum.REQUIREMENT_CREATE.getCode());
            activity.finish();
        });
        // "Yes" returns REQUIREMENT_CREATE too, so the list shows the saved requirement when the form closes.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是的", (di, i) -> {
            activity.setResult(ResultEnum.REQUIREMENT_CREATE.getCode());
            resetForm(di, i);
        });
        dialog.show();
    }

    /**
     * Runs on the UI thread after the getDesc response; the result string becomes the editor's
     * HTML.
     */
    private void showDesc(CommonEntity<String> commonEntity) {
        getContentEt().setHtml(commonEntity.getResult());
    }

    // Clears the form so that another requirement can be entered
    private void resetForm(DialogInterface di, int i) {
        priorityEt.setText("");
        priorityPicker.setValue("");
        requirementSrcEt.setText("");
        srcPicker.setValue("");
        titleEt.setText("");
        workEt.setText("");
        getContentEt().setHtml("");
        presenterEt.setText("");
        moduleEt.setText("");
        // The module id and the project picker's id are cleared as well; otherwise the next submit
        // would reuse the previous module and project even though their fields look empty.
        proModuleId = "";
        getProjectEt().setText("");
        projectPicker.setSelectedId("");
        // The attachment list is replaced with an empty one and the list view loses its adapter,
        // so the previous entry's files no longer show.
        setFileEntityList(new ArrayList());
        getListView().setAdapter(null);
        // Takes the submit button out of its success state so it can be pressed again.
        submitBtn.reset();
    }

    /**
     * Opens the module tree for the chosen project. A project must be picked first, because the
     * tree is started with that project id as its only argument.
     */
    private class ModuleSelectListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            if (StringUtils.isEmpty(projectPicker.getSelectedId())) {
                ToastUtils.show(getActivity(), "请选择项目");
                return;
            }
            Intent intent = new Intent(getActivity(), ModuleTreeActivity.class);
            Bundle args = new Bundle();
            args.putString("projectId", projectPicker.getSelectedId());
            intent.putExtras(args);
            // The chosen module comes back in onActivityResult, which checks the MODULE_SEL result
            // code, not this request code.
            startActivityForResult(intent, RequestCodeEnum.MODULE_SEL_REQUIREMENT.getCode());
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, response, commonEntity, activity);
        // Each success branch posts its dialog with runOnUiThread, because dialogs have to be
        // built and shown on the main thread.
        if (url.equals("pro/requirement/doInsert")) {
            activity.runOnUiThread(() -> showSuccessDialog(activity));
        }
        if ("pro/requirement/doUpdate".equals(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In edit mode the single button sets REQUIREMENT_UPDATE and closes the form,
                    // which lets the caller tell an update from a create.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RequirementFormActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("提交成功?");
                    builder.setPositiveButton("确定", (di, i) -> {
                        activity.setResult(ResultEnum.REQUIREMENT_UPDATE.getCode());
                        activity.finish();
                    });
                    builder.show();
                }
            });
        }
        if ("pro/requirement/getDesc".equals(url)) {
            // Parsed again from the raw response with a TypeToken so that the result is read as a
            // String.
            final Type descType = new TypeToken<CommonEntity<String>>() {
            }.getType();
            final CommonEntity<String> desc = getGson().fromJson(response, descType);
            activity.runOnUiThread(() -> showDesc(desc));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on the result code alone; the returned module's name and id replace the current
        // module, and data is expected to be non-null with that code.
        if (resultCode == ResultEnum.MODULE_SEL.getCode()) {
            ModuleEntity moduleEntity = (ModuleEntity) data.getSerializableExtra("moduleEntity");
            moduleEt.setText(moduleEntity.getModuleName());
            proModuleId = moduleEntity.getId();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.requirementform);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getString(R.string.create_text));
        submitBtn = (LoadingButton) findViewById(R.id.requirementSubmitBtn);
        titleEt = (EditText) findViewById(R.id.titleet);

        setProjectEt((EditText) findViewById(R.id.project_et));
        // The project, module, priority and source fields are made non-focusable, so tapping them
        // opens their picker through the click listener instead of the keyboard.
        getProjectEt().setFocusable(false);
        projectPicker = new ProjectPickerClickListener(this, getString(R.string.requirementMenuName));
        getProjectEt().setOnClickListener(projectPicker);

        workEt = (EditText) findViewById(R.id.workEt);
        // submitListener is a field initialised when the activity is constructed, so it already
        // exists when it is attached here.
        submitBtn.setOnClickListener(submitListener);
        presenterEt = (EditText) findViewById(R.id.presenterEt);
        moduleEt = (EditText) findViewById(R.id.moduleEt);
        moduleEt.setFocusable(false);
        moduleEt.setOnClickListener(new RequirementFormActivity.ModuleSelectListener());
        priorityEt = (EditText) findViewById(R.id.priorityEt);
        priorityEt.setFocusable(false);
        priorityEt.setClickable(true);
        priorityPicker = new BdPickerClickListener(DictType.PRIORITY_LEVEL, this);
        priorityEt.setOnClickListener(priorityPicker);
        requirementSrcEt = (EditText) findViewById(R.id.requirementSrcEt);
        requirementSrcEt.setFocusable(false);
        requirementSrcEt.setClickable(true);
        srcPicker = new BdPickerClickListener(DictType.REQUIREMENT_SRC, false, this);
        requirementSrcEt.setOnClickListener(srcPicker);
        // Called last, once every field and picker it writes to has been set up.
        fillForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Validation stops at the first empty required field and shows that field's hint as the
     * message. Title, priority, source, work hours and presenter are required; project, module and
     * description may be left empty.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (TextUtils.isEmpty(titleEt.getText())) {
                ToastUtils.show(RequirementFormActivity.this, titleEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(priorityPicker.getValue())) {
                ToastUtils.show(RequirementFormActivity.this, priorityEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(srcPicker.getValue())) {
                ToastUtils.show(RequirementFormActivity.this, requirementSrcEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(workEt.getText())) {
                ToastUtils.show(RequirementFormActivity.this, workEt.getHint());
                return;
            }
            if (TextUtils.isEmpty(presenterEt.getText())) {
                ToastUtils.show(RequirementFormActivity.this, presenterEt.getHint());
                return;
            }
            final RequirementEntity queryEntity = new RequirementEntity();
            // The priority string comes from the picker and has already been checked as non-empty
            // before it is parsed as an integer.
            queryEntity.setPriorityLevel(Integer.parseInt(priorityPicker.getValue()));
            queryEntity.setRequirementTitle(titleEt.getText().toString());
            queryEntity.setRequirementDesc(getContentEt().getHtml());
            queryEntity.setPresenter(presenterEt.getText().toString());
            queryEntity.setProjectId(projectPicker.getSelectedId());
            queryEntity.setProModule(proModuleId);
            queryEntity.setRequirementSrc(srcPicker.getValue());
            // A new requirement starts with completion ratio 0 and version 0; the edit branch
            // below overwrites both.
            queryEntity.setCompletionRatio(0);
            queryEntity.setVersionCode(0);
            // Work hours may be fractional, so "1.5" becomes 1.5f. Text that is not a number shows
            // the work field's hint and sends nothing.
            try {
                queryEntity.setWorkHours(Float.valueOf(workEt.getText().toString()));
            } catch (NumberFormatException e) {
                ToastUtils.show(RequirementFormActivity.this, workEt.getHint());
                return;
            }
            queryEntity.setFileIds(getPendingFileIds());
            // The URL chosen here also decides which branch of onRequestSuccess handles the
            // answer: insert shows the continue dialog, update shows the single-button one.
            String doName = "pro/requirement/doInsert";
            if (getEditObj() != null) {
                queryEntity.setId(getEditObj().getId());
                // The form doesn't edit progress, so the stored values are sent back as they are.
                queryEntity.setCompletionRatio(getEditObj().getCompletionRatio());
                queryEntity.setVersionCode(getEditObj().getVersionCode());
                doName = "pro/requirement/doUpdate";
            }
            sendRequest(doName, queryEntity, RequirementFormActivity.this);
            // For an insert, showSuccessDialog later switches the button to its success state.
            submitBtn.startLoading();
        }
    };
}
