/*
 * Completion screen for a task: the user enters hours spent, an optional remark and whether to
 * write a log. After a confirmation dialog, the values are posted to pro/task/doComplete for the
 * task held by TaskBase. Empty hours are refused before the dialog opens, and unparsable hours are
 * refused after confirmation, so in both cases no request goes out. A successful response returns
 * TASK_COMPLETE to the caller and closes the screen.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.common.util.ActivityHelper;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.task.entity.TaskEntity;

/**
 * （完成任务）标记完成
 */
public class CompleteTaskActivity extends TaskBase {

	private EditText workHourInput;
	private TextView submitView;
	private EditText remarkInput;
	private CheckBox writeLogBox;

	@Override
	public void onRequestSuccess(String url, String result, CommonEntity ce,
			Activity self) {
		super.onRequestSuccess(url, result, ce, self);
		// Only the completion request closes the screen; the result code tells the caller which
		// action finished.
		if ("pro/task/doComplete".equals(url)) {
			self.setResult(ResultEnum.TASK_COMPLETE.getCode());
			self.finish();
		}
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taskcomplete);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workHourInput = (EditText) findViewById(R.id.worHourEt);
		writeLogBox = (CheckBox) findViewById(R.id.writeLog);
		// The write-log option starts checked, so the log flag is sent as true unless the user
		// clears it.
		writeLogBox.setChecked(true);
		remarkInput = (EditText) findViewById(R.id.taskRemarkEt);

		submitView = (TextView) findViewById(R.id.callSubmitTv);
		// The layout is shared with TaskCompleteActivity: this screen shows its own submit button instead of that one.
		submitView.setVisibility(View.VISIBLE);
		findViewById(R.id.taskCompleteBtn).setVisibility(View.GONE);

		submitView.setOnClickListener(submitListener);

		ActivityHelper.addActivity(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * As a field initializer this listener exists before onCreate attaches it. It reads the inputs
	 * only when clicked, by which time onCreate has bound them.
	 */
	private final OnClickListener submitListener = new OnClickListener() {

		public void onClick(View v) {
			// Only a completely empty field is caught here. Text like " " or "abc" passes this
			// check and is rejected by the parse after confirmation.
			if (TextUtils.isEmpty(workHourInput.getText().toString())) {

				ToastUtils.showMessage(CompleteTaskActivity.this,
						"请输入所耗的时间(单位:小时)");
			} else {
				AlertDialog dialog = new AlertDialog.Builder(
						CompleteTaskActivity.this).create();
				dialog.setTitle("完成任务");
				dialog.setMessage("您确定要完成任务吗？");
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TaskEntity tk = new TaskEntity();
								tk.getIds().add(getTask().getId());
								// The hours are parsed only after confirmation. For example, "2.5"
								// becomes 2.5f; unreadable text such as a lone "." asks again.
								try {
									tk.setWorkHours(Float.parseFloat(workHourInput
											.getText().toString()));
								} catch (NumberFormatException e) {
									ToastUtils.showMessage(CompleteTaskActivity.this,
											"请输入所耗的时间(单位:小时)");
									return;
								}
								// The remark is sent as typed, so an empty remark goes out as an
								// empty string.
								tk.setDesc(remarkInput.getText().toString());
								tk.setIsWriteLog(writeLogBox.isChecked());
								sendRequest("pro/task/doComplete", tk,
										CompleteTaskActivity.this);
							}
						});
				dialog.show();
			}

		}
	};

}
