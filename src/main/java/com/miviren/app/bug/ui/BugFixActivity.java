/*
 * Lets the user mark a bug as solved. The user gives a solution type, an optional next handler,
 * work hours and a log flag, and these are posted to pro/bug/complete. onCreate wires the views
 * and asks for the task users of the bug's project. The reply to that request builds the receiver
 * picker. Both replies come in through onRequestSuccess, which hands view work to the UI thread. A
 * finished solve sets the BUG_SOLVE result and closes the screen.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugReceiverEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.picker.UserPickerListener;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.ui.picker.BdPickerClickListener;
import app.util.DictType;
import app.util.ToastUtils;

import java.util.List;

public class BugFixActivity extends BugBase {

  private LoadingButton solveButton;

  private BdPickerClickListener solutionPicker;

  private EditText solutionEditText;

  private EditText receiverEditText;

  private UserPickerListener receiverPicker;



  private EditText workHourEditText;



  private CheckBox writeLogCheckBox;

  private LinearLayout solveLine;

  private LoadingButton cancelButton;

  /**
   * Id of the receiver row being completed. It is read from the ReceiverItemId extra in onCreate
   * and sent as the id of the completion request.
   */
  private String receiverItemId;


  /**
   * 修复完毕
   */
  private void onSolveComplete() {
    // Runs only after pro/bug/complete succeeds. The BUG_SOLVE code tells the screen that opened
    // this one that the bug changed.
    solveButton.loadingSuccessful();
    setResult(ResultEnum.BUG_SOLVE.getCode());
    finish();
  }

  private void showReceivers(CommonEntity<List<ProUsertEntity>> commonEntity) {
    // The receiver field gets its click listener only here. Until the user list arrives, tapping
    // the field does nothing and receiverPicker stays null.
    receiverPicker = new UserPickerListener(getActivity());
    receiverPicker.setUsers(commonEntity.getResult());
    receiverEditText.setOnClickListener(receiverPicker);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onRequestSuccess(String url, String resp, CommonEntity commonEntity, Activity activity) {
    super.onRequestSuccess(url, resp, commonEntity, activity);
    // Each URL is checked on its own. Beyond the base class's handling, only these two requests
    // are acted on here.
    if ("pro/bug/complete".equals(url)) {
      activity.runOnUiThread(this::onSolveComplete);
    }

    // The reply is parsed again with a TypeToken, so that Gson builds a list of ProUsertEntity and
    // not generic maps.
    if ("pro/prouser/taskuser".equals(url)) {
      CommonEntity<List<ProUsertEntity>> data = getGson().fromJson(resp,
          new TypeToken<CommonEntity<List<ProUsertEntity>>>() {
          }.getType());
      activity.runOnUiThread(() -> this.showReceivers(data));
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    solveButton = findViewById(R.id.solveBtn);
    cancelButton = findViewById(R.id.solveCancelBtn);
    cancelButton.setOnClickListener(new CancelClickListener());
    solveLine = findViewById(R.id.solveLine);
    solveButton.setOnClickListener(new SolveClickListener());
    initBackButton();
    solutionEditText = findViewById(R.id.solutionEt);
    solutionPicker = new BdPickerClickListener(DictType.BUG_SOLUTION, false, this);
    solutionEditText.setOnClickListener(solutionPicker);


    receiverEditText = findViewById(R.id.receiverEt);
    workHourEditText = findViewById(R.id.worHour_et);
    writeLogCheckBox = findViewById(R.id.writeLog);

    Intent intent = getIntent();
    // getStringExtra gives null when the extra is absent. The value is passed on as it is.
    receiverItemId = intent.getStringExtra("ReceiverItemId");
    // Loads the users of the bug's project, so getBugEntity must already return the bug at this
    // point.
    sendRequest("pro/prouser/taskuser", new ProUsertEntity(getBugEntity().getProjectId()),
        getActivity());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  /**
   * 取消点击监听
   */
  class CancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      finish();
    }
  }

  class SolveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      BugReceiverEntity bugReceiver = new BugReceiverEntity();
      // The solution is taken from the picker's stored value, not from the field's text, so typing
      // alone cannot satisfy it. The field's hint is shown as the prompt.
      if (TextUtils.isEmpty(solutionPicker.getValue())) {
        ToastUtils.show(BugFixActivity.this, solutionEditText.getHint());
        return;
      }

      bugReceiver.setSolution(solutionPicker.getValue());

      // The next handler is optional. It is skipped when the user list has not loaded yet or when
      // nobody was picked.
      if (receiverPicker != null && !TextUtils.isEmpty(receiverPicker.getSelectedUserId())) {
        bugReceiver.setNextUserId(receiverPicker.getSelectedUserId());
      }

      // The text goes to Float.parseFloat, so "1.5" becomes 1.5f; empty or unreadable text such
      // as a lone "." asks again.
      if (workHourEditText.getText().toString().isEmpty()) {
        ToastUtils.show(BugFixActivity.this, "请输入耗时");
        return;
      }
      try {
        bugReceiver.setWorkHours(Float.parseFloat(workHourEditText.getText().toString()));
      } catch (NumberFormatException e) {
        ToastUtils.show(BugFixActivity.this, "请输入耗时");
        return;
      }
      // These fields are filled only after the work hours parse, so a failed parse sends nothing.
      bugReceiver.setId(receiverItemId);
      bugReceiver.setIsWriteLog(writeLogCheckBox.isChecked());
      bugReceiver.setBugId(getBugEntity().getId());
      sendRequest("pro/bug/complete", bugReceiver, BugFixActivity.this);
      // Loading starts after the request is sent. onSolveComplete later turns it into the success
      // state.
      solveButton.startLoading();
    }
  }

  @Override
  public void initView() {
    setContentView(R.layout.bugfix);
  }
}
