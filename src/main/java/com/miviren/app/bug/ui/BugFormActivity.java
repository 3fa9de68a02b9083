/*
 * Creates a new bug, or edits the bug given as the edit object. For an existing bug, fillForm
 * copies it into the fields and requests its description, attachments and project users. The
 * pickers and the OS, browser and module screens keep the chosen codes and ids, while the text
 * boxes only show names. The submit listener checks the required fields in order, builds a
 * BugEntity and posts it to doInsert or doUpdate. onRequestSuccess then shows a dialog that sets
 * the result code and either closes the screen or clears the form.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.base.BaseProFormActivity;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.common.picker.UserPickerListener;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.project.ProjectPickerClickListener;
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
 * create or update bug
 */
public class BugFormActivity extends BaseProFormActivity<BugEntity> {

  private EditText titleEditText;

  private ProjectPickerClickListener projectPicker;

  private EditText bugTypeEditText;

  private BdPickerClickListener bugTypePicker;

  private EditText priorityEditText;

  private BdPickerClickListener priorityPicker;

  private EditText seriousEditText;

  private BdPickerClickListener seriousPicker;

  private EditText receiverEditText;


  private EditText startDateEditText;

  private EditText endDateEditText;

  private EditText osEditText;

  private EditText browserEditText;
  private RadioGroup checkGroup;
  private RadioButton yesRadio;

  private RadioButton noRadio;

  private LoadingButton submitButton;

  /**
   * Holds 1 when the yes radio is checked and 0 for no. It starts at 1 and is sent as the bug
   * status.
   */
  private int bugStatus = 1;

  /**
   * Comma-joined OS ids from BugOsActivity, whose names are shown in osEditText. They are passed
   * back to that screen so it can pre-check them.
   */
  private String osTypeIds;

  /**
   * Browser ids chosen in BugBrowserActivity, kept next to the names shown in browserEditText.
   */
  private String browserIds;

  private EditText moduleEditText;

  /**
   * Stays empty until a module is chosen or an edited bug supplies one. It is sent as it is, so a
   * bug can be saved without a module.
   */
  private String moduleId = "";


  /**
   * 模块选择监听器
   */
  private final View.OnClickListener moduleClickListener = (view) -> openModuleSelect(view);

  // bug状态改变
  private final RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
    // Reads the checked id from the group. An id that matches neither radio leaves bugStatus
    // unchanged.
    switch (group.getCheckedRadioButtonId()) {
      case R.id.checkYesRadio:
        bugStatus = 1;
        break;
      case R.id.checkNoRadio:
        bugStatus = 0;
        break;
    }
  };


  /**
   * Used after an update. Pressing OK sets BUG_UPATE on the activity and closes it.
   */
  private void showUpdateSuccessDialog(Activity activity) {
    AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.setTitle(getString(R.string.app_tip));
    dialog.setMessage(getString(R.string.submitsuccess_text));
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_ok),
        (di, i) -> {
          activity.setResult(ResultEnum.BUG_UPATE.getCode());
          activity.finish();
        });
    dialog.show();
  }

  private void showReappearDesc(CommonEntity<String> commonEntity) {
    Log.e("@@@@", commonEntity.getResult());
    // The description arrives as HTML and replaces whatever the editor holds.
    getContentEt().setHtml(commonEntity.getResult());
  }

  private void openModuleSelect(View v) {
    // A project must be picked before a module. If none is picked, the project field's hint is
    // shown as the prompt.
    if (StringUtils.isEmpty(projectPicker.getSelectedId())) {
      ToastUtils.show(getActivity(), getProjectEt().getHint());
      return;
    }
    Intent intent = new Intent(getActivity(), ModuleTreeActivity.class);
    Bundle data = new Bundle();
    data.putString("projectId", projectPicker.getSelectedId());
    intent.putExtras(data);
    // The answer comes back through onActivityResult, which finds it by the MODULE_SEL result
    // code, not by this request code.
    startActivityForResult(intent, RequestCodeEnum.MODULE_SEL_BUG.getCode());
  }

  private void openOsSelect(View view) {
    Intent intent = new Intent();
    intent.setClass(getActivity(), BugOsActivity.class);
    intent.putExtra("osTypeIds", osTypeIds);
    // The OS and browser screens share the TASK_CHECK request code. onActivityResult tells them
    // apart by their result codes, BUG_OS and BUG_BROWSER.
    getActivity().startActivityForResult(intent, RequestCodeEnum.TASK_CHECK.getCode());
  }

  private void openBrowserSelect(View view) {
    Intent intent = new Intent();
    intent.setClass(getActivity(), BugBrowserActivity.class);
    intent.putExtra("browserIds", browserIds);
    getActivity().startActivityForResult(intent, RequestCodeEnum.TASK_CHECK.getCode());
  }

  private void fillForm() {
    // Does anything only in edit mode. For a new bug, every field keeps its empty start state and
    // the title stays the create text.
    if (getEditObj() != null) {
      setHeadTitle(getEditObj().getBugTitle());
      titleEditText.setText(getEditObj().getBugTitle());
      bugTypeEditText.setText(getEditObj().getBugTypeText());
      // Each dictionary picker gets the stored code while its field shows the text, because submit
      // reads the picker and not the field.
      bugTypePicker.setValue(getEditObj().getBugType());
      priorityEditText.setText(getEditObj().getPriorityLevelText());
      // Priority is stored as an int, so here it becomes the picker's string form and submit
      // parses it back. For example, 2 becomes "2".
      priorityPicker.setValue(String.valueOf(getEditObj().getPriorityLevel()));
      seriousEditText.setText(getEditObj().getSeriousLevelText());
      seriousPicker.setValue(getEditObj().getSeriousLevel());
      startDateEditText.setText(getEditObj().getPlanStartTime());
      endDateEditText.setText(getEditObj().getPlanEndTime());
      osEditText.setText(getEditObj().getOsTypeText());
      browserEditText.setText(getEditObj().getBrowserNames());
      getProjectEt().setText(getEditObj().getProjectName());
      getProUserPicker().setSelectedUserId(getEditObj().getReceiverId());
      receiverEditText.setText(getEditObj().getReceiverName());
      projectPicker.setSelectedId(getEditObj().getProjectId());
      osTypeIds = getEditObj().getOsType();
      browserIds = getEditObj().getBrowserIds();
      moduleEditText.setText(getEditObj().getModuleName());
      moduleId = getEditObj().getModuleId();
      // A status of 0 checks no; any other value checks yes.
      if (getEditObj().getBugStatus() == 0) {
        noRadio.setChecked(true);
        yesRadio.setChecked(false);
      } else {
        noRadio.setChecked(false);
        yesRadio.setChecked(true);
      }
      // Also copied straight from the bug. For example, a stored status of 2 checks yes, which the
      // listener maps to 1, and this line puts 2 back.
      bugStatus = getEditObj().getBugStatus();
      loadAttachments(getEditObj().getId());
      loadProUsers(getEditObj().getProjectId());
      // The reappearance description is fetched separately. It is filled in when the reply reaches
      // showReappearDesc.
      sendRequest("pro/bug/getDesc", new BugEntity(getEditObj().getId()), this);
    }
  }

  View.OnClickListener submitClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      BugEntity bug = new BugEntity();
      // Checks run in this order and stop at the first gap, showing that field's hint: title,
      // project, type, severity, priority, both dates, then receiver.
      if (TextUtils.isEmpty(titleEditText.getText())) {
        ToastUtils.show(BugFormActivity.this, titleEditText.getHint());
        return;
      }
      bug.setBugTitle(titleEditText.getText().toString());

      if (StringUtils.isEmpty(projectPicker.getSelectedId())) {
        ToastUtils.show(BugFormActivity.this, getProjectEt().getHint());
        return;
      }

      if (TextUtils.isEmpty(bugTypePicker.getValue())) {
        ToastUtils.show(BugFormActivity.this, bugTypeEditText.getHint());
        return;
      }
      bug.setBugType(bugTypePicker.getValue());

      if (TextUtils.isEmpty(seriousPicker.getValue())) {
        ToastUtils.show(BugFormActivity.this, seriousEditText.getHint());
        return;
      }
      bug.setSeriousLevel(seriousPicker.getValue());

      if (TextUtils.isEmpty(priorityPicker.getValue())) {
        ToastUtils.show(BugFormActivity.this, priorityEditText.getHint());
        return;
      }
      // The priority picker holds a number as text. It is parsed here into the int that the bug
      // stores.
      bug.setPriorityLevel(Integer.parseInt(priorityPicker.getValue()));

      // 计划开始时间
      if (TextUtils.isEmpty(startDateEditText.getText())) {
        ToastUtils.show(BugFormActivity.this, startDateEditText.getHint());
        return;
      }

      // 计划结束时间
      if (TextUtils.isEmpty(endDateEditText.getText())) {
        ToastUtils.show(BugFormActivity.this, endDateEditText.getHint());
        return;
      }

      // Both dates are parsed with the same yyyy-MM-dd format the date pickers use. Equal days
      // pass; only a start after the end is refused.
      Date startDate = DateUtils.parse(startDateEditText.getText().toString(), "yyyy-MM-dd");
      Date endDate = DateUtils.parse(endDateEditText.getText().toString(), "yyyy-MM-dd");

      if (startDate.getTime() > endDate.getTime()) {
        ToastUtils.show(BugFormActivity.this, getString(R.string.bug_datecheck));
        return;
      }

      if (TextUtils.isEmpty(getProUserPicker().getSelectedUserId())) {
        ToastUtils.show(BugFormActivity.this, receiverEditText.getHint());
        return;
      }

      // OS, browser and module are optional. They are sent as they are, empty or not.
      bug.setProjectId(projectPicker.getSelectedId());
      bug.setOsType(osTypeIds);
      bug.setOsTypeText(osEditText.getText().toString());
      bug.setBrowserIds(browserIds);
      bug.setBrowserNames(browserEditText.getText().toString());
      bug.setPlanStartTime(startDateEditText.getText().toString());
      bug.setPlanEndTime(endDateEditText.getText().toString());
      // The editor's HTML is sent both as the reappearance steps and as the description.
      bug.setReappearStep(getContentEt().getHtml());
      bug.setBugStatus(bugStatus);
      bug.setModuleId(moduleId);
      bug.setReceiverId(getProUserPicker().getSelectedUserId());
      // Attachments added on this screen go with the bug as the pending file ids.
      bug.setFileIds(getPendingFileIds());
      bug.setBugDesc(getContentEt().getHtml());
      String url = "pro/bug/doInsert";
      // If an edit object exists, the call becomes an update that carries the same id.
      if (getEditObj() != null) {
        bug.setId(getEditObj().getId());
        url = "pro/bug/doUpdate";
      }
      sendRequest(url, bug, BugFormActivity.this);
      // The button keeps loading until a success handler changes it.
      submitButton.startLoading();
    }
  };

  @Override
  public void initView() {
    setContentView(R.layout.bugform);
  }

  /**
   * 创建完毕
   */
  private void showCreateSuccessDialog(Activity activity) {
    // Stops the loading state before asking whether to add another bug.
    submitButton.loadingSuccessful();
    AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.setTitle(getActivity().getResources().getString(R.string.app_tip));
    dialog.setMessage(getActivity().getResources().getString(R.string.createask_text));
    // Both return BUG_CREATE, so the list shows the saved bug. "No" closes. "Yes" clears the form
    // so another bug can be entered.
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_text),
        (di, i) -> {
          activity.setResult(ResultEnum.BUG_CREATE.getCode());
          activity.finish();
        });
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_text),
        (di, i) -> {
          activity.setResult(ResultEnum.BUG_CREATE.getCode());
          resetForm(di, i);
        });
    dialog.show();
  }

  /**
   * Clears every field, picker value and id so the next bug starts empty. It also drops the
   * attachment list and its adapter and resets the button for another submit. bugStatus and the
   * radio buttons keep their last choice.
   */
  private void resetForm(DialogInterface di, int i) {
    moduleId = "";
    moduleEditText.setText("");
    receiverEditText.setText("");
    getProUserPicker().setSelectedUserId("");

    bugTypeEditText.setText("");
    bugTypePicker.setValue("");

    priorityEditText.setText("");
    priorityPicker.setValue("");
    projectPicker.setSelectedId("");

    seriousEditText.setText("");
    seriousPicker.setValue("");

    titleEditText.setText("");
    getContentEt().setHtml("");

    startDateEditText.setText("");
    endDateEditText.setText("");

    osEditText.setText("");
    browserEditText.setText("");
    getProjectEt().setText("");
    projectPicker.setSelectedId("");
    osTypeIds = "";
    browserIds = "";
    setFileEntityList(new ArrayList<>());
    getListView().setAdapter(null);
    submitButton.reset();
  }


  @SuppressWarnings("unchecked")
  @Override
  public void onRequestSuccess(String url, String resp, CommonEntity commonEntity, Activity activity) {
    // Each URL is handled on its own. Dialogs and the editor are updated through runOnUiThread, so
    // their view work runs on the UI thread.
    super.onRequestSuccess(url, resp, commonEntity, activity);
    if ("pro/bug/doInsert".equals(url)) {
      activity.runOnUiThread(() -> {
        showCreateSuccessDialog(activity);
      });
    }

    if ("pro/bug/doUpdate".equals(url)) {
      activity.runOnUiThread(() -> {
        showUpdateSuccessDialog(activity);
      });
    }

    if ("pro/bug/getDesc".equals(url)) {

      // Parsed with an explicit TypeToken so that Gson gives a CommonEntity whose result is a
      // String.
      Type bugReappearDescType = new TypeToken<CommonEntity<String>>() {
      }.getType();
      CommonEntity<String> bugReappearDesc = getGson().fromJson(resp,
          bugReappearDescType);
      activity.runOnUiThread(() -> {
        showReappearDesc(bugReappearDesc);
      });
    }

  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are matched by result code only. The MODULE_SEL, BUG_OS and BUG_BROWSER branches
    // ignore the request code.
    if (resultCode == ResultEnum.MODULE_SEL.getCode()) {
      // The chosen module arrives as a serialized ModuleEntity. Its id goes into moduleId and its
      // name into the field.
      ModuleEntity selectModule = (ModuleEntity) data.getSerializableExtra("moduleEntity");
      moduleEditText.setText(selectModule.getModuleName());
      moduleId = selectModule.getId();
    }
    if (resultCode == ResultEnum.BUG_OS.getCode()) {
      String selectedOsNames = data.getStringExtra("osNames");
      // Ids and names arrive as comma-joined strings and replace the previous choice.
      osTypeIds = data.getStringExtra("osIds");
      osEditText.setText(selectedOsNames);
    }

    if (resultCode == ResultEnum.BUG_BROWSER.getCode()) {
      String selectedBrowserNames = data.getStringExtra("browserNames");
      browserIds = data.getStringExtra("browserIds");
      browserEditText.setText(selectedBrowserNames);
    }

  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Shows the create title first. When editing, fillForm replaces it with the bug title.
    setHeadTitle(getString(R.string.create_text));

    submitButton = findViewById(R.id.bugSubmitBtn);
    submitButton.setOnClickListener(submitClickListener);

    titleEditText = findViewById(R.id.titleet);

    // The project field is shared with the base class. It is made not focusable so that only the
    // project picker fills it.
    setProjectEt(findViewById(R.id.project_et));
    getProjectEt().setFocusable(false);
    projectPicker = new ProjectPickerClickListener(this, getString(R.string.bugMenuName));
    getProjectEt().setOnClickListener(projectPicker);

    startDateEditText = findViewById(R.id.startDateEt);
    endDateEditText = findViewById(R.id.endDateEt);

    // Both date fields use yyyy-MM-dd, the format that submit parses them with.
    DatePickerListener startListener = new DatePickerListener(this, "yyyy-MM-dd");
    startListener.getTimeFields()[3] = true;
    DatePickerListener endListener = new DatePickerListener(this, "yyyy-MM-dd");
    endListener.getTimeFields()[3] = true;
    startDateEditText.setOnClickListener(startListener);

    endDateEditText.setOnClickListener(endListener);

    moduleEditText = findViewById(R.id.moduleEt);
    moduleEditText.setFocusable(false);
    moduleEditText.setOnClickListener(moduleClickListener);

    bugTypeEditText = findViewById(R.id.bugTypeEt);
    bugTypeEditText.setFocusable(false);
    bugTypeEditText.setClickable(true);
    bugTypePicker = new BdPickerClickListener(DictType.BUG_TYPE, false, this);
    bugTypeEditText.setOnClickListener(bugTypePicker);

    priorityEditText = findViewById(R.id.priorityEt);
    priorityEditText.setFocusable(false);
    priorityEditText.setClickable(true);
    priorityPicker = new BdPickerClickListener(DictType.PRIORITY_LEVEL, this);
    priorityEditText.setOnClickListener(priorityPicker);

    seriousEditText = findViewById(R.id.seriousEt);
    seriousEditText.setFocusable(false);
    seriousEditText.setClickable(true);
    seriousPicker = new BdPickerClickListener(DictType.SERIOUS_LEVEL, this);
    seriousEditText.setOnClickListener(seriousPicker);

    receiverEditText = findViewById(R.id.receiverEt);
    receiverEditText.setFocusable(false);
    receiverEditText.setClickable(true);
    // The user picker is held by the base class. Submit reads its selected id as the receiver, and
    // fillForm and resetForm set that id.
    setProUserPicker(new UserPickerListener(this));
    receiverEditText.setOnClickListener(getProUserPicker());

    checkGroup = findViewById(R.id.checkGroup);
    checkGroup.setOnCheckedChangeListener(checkedChangeListener);
    yesRadio = findViewById(R.id.checkYesRadio);
    noRadio = findViewById(R.id.checkNoRadio);
    osEditText = findViewById(R.id.osEditText);

    // Opens BugOsActivity with the current ids so it can pre-check them.
    osEditText.setOnClickListener((view) -> openOsSelect(view));

    browserEditText = findViewById(R.id.browserEditText);

    browserEditText.setOnClickListener((view) -> openBrowserSelect(view));
    // 填充表单
    fillForm();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
