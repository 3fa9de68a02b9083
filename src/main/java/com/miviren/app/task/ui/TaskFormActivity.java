/*
 * Builds the form for creating or editing a task. onCreate binds each field to its picker:
 * dictionary pickers for type and priority, a project picker, a user picker, two date pickers, and
 * a module tree opened for a result. It then calls fillForm, which fills the fields when
 * getEditObj() is non-null. On submit, the required fields are checked, and either an update or an
 * insert request is sent. onRequestSuccess dispatches on the request url: an insert offers to
 * clear the form for another task, an update closes the page, and the description reply fills the
 * rich-text editor.
 */
package com.miviren.app.task.ui;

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
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.common.picker.UserPickerListener;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.project.ProjectPickerClickListener;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.task.entity.TaskEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.common.DateUtils;
import app.common.StringUtils;
import app.ui.picker.BdPickerClickListener;
import app.util.DictType;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * 创建任务页面
 */
public class TaskFormActivity extends BaseProFormActivity<TaskEntity> {

    /**
     * Only startLoading, loadingSuccessful and reset are called on this button: startLoading after a
     * request is sent, loadingSuccessful once an insert succeeds, and reset when the form is reset.
     */
    private LoadingButton submitButton;

    /**
     * Read-only text showing the chosen type's label; the code sent to the server comes from
     * taskTypePicker.getValue(), not from this text.
     */
    private EditText taskTypeEdit;

    /**
     * Holds the selected task type code; fillForm sets it from the edited task and resetForm sets
     * it to an empty string.
     */
    private BdPickerClickListener taskTypePicker;

    private EditText priorityEdit;

    /**
     * Its value string is parsed with Integer.parseInt on submit, and fillForm sets it from
     * getTaskPriority() through String.valueOf.
     */
    private BdPickerClickListener priorityPicker;

    /**
     * Filled by a date picker using yyyy-MM-dd; on submit the text is parsed with that same
     * pattern for the date check and then sent unchanged as the start time.
     */
    private EditText startDateEdit;

    private EditText endDateEdit;

    /**
     * Shows only the receiver's name; the receiver id sent to the server is read from
     * getProUserPicker().
     */
    private EditText receiverEdit;

    private EditText moduleEdit;
    /**
     * Id of the module picked in the module tree or copied from the edited task. Submit does not
     * check it, so it may be null or empty when sent. resetForm sets it to an empty string, not
     * null.
     */
    private String selectedModuleId;
    /**
     * Its selected id is required both before submitting and before the module tree can be opened.
     */
    private ProjectPickerClickListener projectPicker;
    private EditText titleEdit;

    /**
     * Opens the module tree for the chosen project, passing its id in the extra "projectId"; with
     * no project chosen it only shows a toast. The picked module comes back through
     * onActivityResult.
     */
    private class ModuleSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(projectPicker.getSelectedId())) {
                ToastUtils.show(getActivity(), "请选择项目");
                return;
            }
            Intent moduleSel = new Intent(getActivity(), ModuleTreeActivity.class);
            Bundle modulePara = new Bundle();
            modulePara.putString("projectId", projectPicker.getSelectedId());
            moduleSel.putExtras(modulePara);
            // Started for a result so the chosen module returns here; onActivityResult matches on
            // the result code MODULE_SEL rather than on this request code.
            TaskFormActivity.this.startActivityForResult(moduleSel, RequestCodeEnum.MODULE_SEL_TASK.getCode());
        }
    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //定义变量，提交url根据是否为编辑使用不同的路径
            String url = null;
            // Checks run in this order and stop at the first failure, showing that field's hint as
            // the message, so only one missing field is reported per tap.
            if (TextUtils.isEmpty(titleEdit.getText())) {
                ToastUtils.show(TaskFormActivity.this, titleEdit.getHint());
                return;
            }
            if (StringUtils.isEmpty(projectPicker.getSelectedId())) {
                ToastUtils.show(TaskFormActivity.this, getProjectEt().getHint());
                return;
            }
            if (TextUtils.isEmpty(taskTypePicker.getValue())) {
                ToastUtils.show(TaskFormActivity.this, taskTypeEdit.getHint());
                return;
            }
            if (TextUtils.isEmpty(priorityPicker.getValue())) {
                ToastUtils.show(TaskFormActivity.this, priorityEdit.getHint());
                return;
            }
            if (TextUtils.isEmpty(getProUserPicker().getSelectedUserId())) {
                ToastUtils.show(TaskFormActivity.this, receiverEdit.getHint());
                return;
            }
            if (TextUtils.isEmpty(startDateEdit.getText())) {
                ToastUtils.show(TaskFormActivity.this, startDateEdit.getHint());
                return;
            }
            if (TextUtils.isEmpty(endDateEdit.getText())) {
                ToastUtils.show(TaskFormActivity.this, endDateEdit.getHint());
                return;
            }

            // Both dates use the picker's pattern; only a start strictly later than the end is
            // rejected, so a start and end on the same day pass.
            Date startDate = DateUtils.parse(startDateEdit.getText().toString(), "yyyy-MM-dd");
            Date endDate = DateUtils.parse(endDateEdit.getText().toString(), "yyyy-MM-dd");
            if (startDate.getTime() > endDate.getTime()) {
                ToastUtils.show(TaskFormActivity.this, getString(R.string.task_datecheck));
                return;
            }

            TaskEntity task = new TaskEntity();
            // In edit mode the entity keeps the edited task's id and targets the update url; the
            // description copied here is overwritten below by the editor's HTML.
            if (getEditObj() != null) {
                task.setId(getEditObj().getId());
                task.setTaskDesc(getEditObj().getTaskDesc());
                url = "pro/task/doUpdate";
            } else {
                //默认创建任务
                url = "pro/task/doInsert";
            }
            task.setTaskName(titleEdit.getText().toString());
            task.setProjectId(projectPicker.getSelectedId());
            task.setProModule(selectedModuleId);
            task.setTaskType(taskTypePicker.getValue());
            task.setReceiverId(getProUserPicker().getSelectedUserId());
            task.setTaskDesc(getContentEt().getHtml());
            // The priority is sent as an integer parsed from the picker's value string.
            task.setTaskPriority(Integer.parseInt(priorityPicker.getValue()));
            task.setStartTime(startDateEdit.getText().toString());
            task.setEndTime(endDateEdit.getText().toString());
            // Attachments added on this page are sent as their pending file ids.
            task.setFileIds(getPendingFileIds());
            // The button spins until onRequestSuccess handles the reply; for an insert,
            // showCreateSuccessDialog ends the spin with loadingSuccessful.
            sendRequest(url, task, TaskFormActivity.this);
            submitButton.startLoading();

        }
    };


    @Override
    public void initView() {
        setContentView(R.layout.taskform);
    }

    /**
     * Runs only in edit mode. Each picker field gets both its visible text and its stored value,
     * because submit reads the values from the pickers, not the text. The project's users and the
     * task's attachments are then loaded, and the description is fetched on its own through
     * pro/task/getDesc, whose reply onRequestSuccess puts into the editor.
     */
    private void fillForm() {
        if (getEditObj() != null) {
            setHeadTitle(getEditObj().getTaskName());
            titleEdit.setText(getEditObj().getTaskName());
            startDateEdit.setText(getEditObj().getStartTime());
            endDateEdit.setText(getEditObj().getEndTime());
            taskTypeEdit.setText(getEditObj().getTaskTypeText());
            taskTypePicker.setValue(getEditObj().getTaskType());
            priorityEdit.setText(getEditObj().getPriorityText());
            priorityPicker.setValue(String.valueOf(getEditObj().getTaskPriority()));
            getProjectEt().setText(getEditObj().getProjectName());
            projectPicker.setSelectedId(getEditObj().getProjectId());
            moduleEdit.setText(getEditObj().getModuleName());
            selectedModuleId = getEditObj().getProModule();
            receiverEdit.setText(getEditObj().getReceiverName());
            getProUserPicker().setSelectedUserId(getEditObj().getReceiverId());
            loadProUsers(getEditObj().getProjectId());
            loadAttachments(getEditObj().getId());
            sendRequest("pro/task/getDesc", new TaskEntity(getEditObj().getId()), TaskFormActivity.this);
        }
    }

    /**
     * Marks the submit button as done, then asks whether to create another task.
     */
    private void showCreateSuccessDialog(final Activity activity) {
        submitButton.loadingSuccessful();

        //弹出对话框，提示是否继续创建任务
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("确认");
        alertDialog.setMessage("提交成功;您是否继续发布任务？");

        // 实例化对话框上的按钮点击事件监听
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // -2 and -1 are the values of AlertDialog.BUTTON_NEGATIVE and BUTTON_POSITIVE. Both
            // return TASK_CREATE to the caller, so its list shows the saved task. "No" closes the
            // page. "Yes" clears the form for another task.
            switch (which) {
                case -2://取消
                    activity.setResult(ResultEnum.TASK_CREATE.getCode());
                    activity.finish();
                    break;
                case -1://确定
                    activity.setResult(ResultEnum.TASK_CREATE.getCode());
                    resetForm(dialog, which);
                    break;
            }
        };
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", listener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是的", listener);
        alertDialog.show();
    }

    /**
     * One OK button sets TASK_UPDATE as the result and closes the page, so the caller can refresh
     * the edited task.
     */
    private void showUpdateSuccessDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("提交成功?");
        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            activity.setResult(ResultEnum.TASK_UPDATE.getCode());
            activity.finish();
        };
        builder.setPositiveButton("确定", okListener);
        builder.show();
    }

    /**
     * The reply's result string is HTML and goes straight into the rich-text editor.
     */
    private void showDescription(CommonEntity<String> commonEntity) {
        getContentEt().setHtml(commonEntity.getResult());
    }

    /**
     * Clears every text field together with its picker value, plus the editor, the attachments and
     * their list adapter, then resets the submit button so the next task starts from an empty
     * form. It takes the dialog callback's arguments so the "yes" branch can call it directly.
     */
    private void resetForm(DialogInterface dialog, int which) {
        moduleEdit.setText("");
        selectedModuleId = "";
        taskTypeEdit.setText("");
        taskTypePicker.setValue("");
        priorityEdit.setText("");
        priorityPicker.setValue("");
        receiverEdit.setText("");
        getProUserPicker().setSelectedUserId("");
        getProjectEt().setText("");
        projectPicker.setSelectedId("");
        getContentEt().setHtml("");
        titleEdit.setText("");
        startDateEdit.setText("");
        endDateEdit.setText("");
        // A fresh empty list drops the previous task's attachments so they are not sent with the
        // next one.
        setFileEntityList(new ArrayList<>());
        getListView().setAdapter(null);
        submitButton.reset();//复原button
    }

    /**
     * The base handling runs first, then the url picks the action. Dialog and editor work is
     * posted with runOnUiThread so the views are touched on the UI thread whatever thread calls
     * this.
     */
    @Override
    public void onRequestSuccess(final String url, final String json, final CommonEntity common, final Activity activity) {
        super.onRequestSuccess(url, json, common, activity);

        if ("pro/task/doInsert".equals(url)) {
            activity.runOnUiThread(() -> showCreateSuccessDialog(activity));
        }

        if ("pro/task/doUpdate".equals(url)) {
            runOnUiThread(() -> showUpdateSuccessDialog(activity));
        }

        if ("pro/task/getDesc".equals(url)) {
            // The TypeToken keeps the generic CommonEntity<String> type so Gson can parse result
            // as a string.
            final Type commonType = new TypeToken<CommonEntity<String>>() {
            }.getType();
            final CommonEntity<String> commonEntity = getGson().fromJson(json, commonType);
            runOnUiThread(() -> showDescription(commonEntity));
        }
    }

    /**
     * Any returning activity whose result code is MODULE_SEL is treated as the module tree; its
     * data must then carry a ModuleEntity under "moduleEntity". The module's name is shown and its
     * id stored for submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultEnum.MODULE_SEL.getCode()) {
            ModuleEntity module = (ModuleEntity) data.getSerializableExtra("moduleEntity");
            moduleEdit.setText(module.getModuleName());
            selectedModuleId = module.getId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getString(R.string.create_text));

        taskTypeEdit = (EditText) this.findViewById(R.id.taskTypeEt);
        // Not focusable but clickable, so a tap opens the picker instead of the keyboard; the
        // other picker fields are set up the same way.
        taskTypeEdit.setFocusable(false);
        taskTypeEdit.setClickable(true);
        taskTypePicker = new BdPickerClickListener(DictType.TASK_TYPE, false, this);
        taskTypeEdit.setOnClickListener(taskTypePicker);

        priorityEdit = (EditText) this.findViewById(R.id.priorityEt);
        priorityEdit.setFocusable(false);
        priorityEdit.setClickable(true);
        priorityPicker = new BdPickerClickListener(DictType.PRIORITY, this);
        priorityEdit.setOnClickListener(priorityPicker);


        receiverEdit = (EditText) this.findViewById(R.id.receiverEt);
        receiverEdit.setFocusable(false);
        receiverEdit.setClickable(true);

        // The user picker is kept by the base class; submit and fillForm reach it through
        // getProUserPicker.
        setProUserPicker(new UserPickerListener(this));
        receiverEdit.setOnClickListener(getProUserPicker());

        moduleEdit = (EditText) findViewById(R.id.moduleet);
        moduleEdit.setFocusable(false);
        moduleEdit.setClickable(true);
        moduleEdit.setOnClickListener(new ModuleSelectListener());

        submitButton = (LoadingButton) this.findViewById(R.id.taskSubmitBtn);
        submitButton.setOnClickListener(submitListener);
        titleEdit = (EditText) this.findViewById(R.id.titleet);
        // The project field is stored in the base class; submit uses its hint as the message when
        // no project is chosen.
        setProjectEt((EditText) this.findViewById(R.id.project_et));
        getProjectEt().setFocusable(false);
        projectPicker = new ProjectPickerClickListener(this, getString(R.string.taskMenuName));
        getProjectEt().setOnClickListener(projectPicker);
        startDateEdit = (EditText) this.findViewById(R.id.startDateEt);
        endDateEdit = (EditText) this.findViewById(R.id.endDateEt);
        // Both date pickers use the same pattern that submit parses with, so the start and end
        // comparison stays valid.
        DatePickerListener startDateClick = new DatePickerListener(this, "yyyy-MM-dd");
        startDateClick.getTimeFields()[3] = true;
        DatePickerListener endDateClick = new DatePickerListener(this, "yyyy-MM-dd");
        endDateClick.getTimeFields()[3] = true;
        startDateEdit.setOnClickListener(startDateClick);
        endDateEdit.setOnClickListener(endDateClick);

        // Called last, after every picker exists, because fillForm writes values into them.
        fillForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
