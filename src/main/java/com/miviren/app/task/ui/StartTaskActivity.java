/*
 * Start screen for a task: the user picks an actual start time with a date-time picker, confirms,
 * and the text is posted to pro/task/start with the task id from TaskBase. An empty time field
 * shows the field's hint as a toast, and no dialog opens. A successful response returns TASK_START
 * to the caller and closes the screen.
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
import android.widget.Button;
import android.widget.EditText;

import app.common.util.ActivityHelper;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.task.entity.TaskEntity;

/**
 * (开始任务)
 */
public class StartTaskActivity extends TaskBase {

	private Button startButton;
	private EditText startTimeInput;

	@Override
	public void onRequestSuccess(String url, String result, CommonEntity ce,
			Activity self) {
		super.onRequestSuccess(url, result, ce, self);
		// Only the start request closes the screen, with TASK_START as the result code.
		if ("pro/task/start".equals(url)) {
			self.setResult(ResultEnum.TASK_START.getCode());
			self.finish();
		}
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taskstart);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startButton = (Button) findViewById(R.id.startBtn);
		startTimeInput = (EditText) findViewById(R.id.startTimeEt);
		startButton.setOnClickListener(startListener);
		/**
		 * 日期控件
		 */
		DatePickerListener dateTimePicker = new DatePickerListener(this,
				"yyyy-MM-dd HH:mm");
		dateTimePicker.getTimeFields()[3] = true;
		// Clicking the time field opens the picker, built with the pattern "yyyy-MM-dd HH:mm".
		// Whatever text ends up in the field is sent as the start time without further checks
		// here.
		startTimeInput.setOnClickListener(dateTimePicker);

		ActivityHelper.addActivity(this);

		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks only that the time field is non-empty; the text itself is not validated further in
	 * this screen.
	 */
	private OnClickListener startListener = new OnClickListener() {

		public void onClick(View v) {
			if (TextUtils.isEmpty(startTimeInput.getText())) {
				// The toast text is the field's own hint, so changing the hint in the layout also
				// changes this message.
				ToastUtils.showMessage(getApplicationContext(),
						startTimeInput.getHint());
			} else {
				AlertDialog dialog = new AlertDialog.Builder(
						StartTaskActivity.this).create();
				dialog.setTitle("开始任务");
				dialog.setMessage("您确定要开始任务吗？");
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
								tk.setRealStartTime(startTimeInput.getText()
										.toString());
								sendRequest("pro/task/start", tk,
										StartTaskActivity.this);
							}
						});
				dialog.show();
			}

		}
	};

}
