/*
 * Acceptance screen for a task: the user marks the task from TaskBase's getTask() as passed or not
 * passed, and the choice is posted to pro/task/doCheck. A pass goes straight to a confirmation
 * dialog and the request. A fail on a task with linked bugs or requirements is handed to
 * RelateCompleteActivity; otherwise it is confirmed and posted from here. When the server call
 * succeeds, onRequestSuccess returns the TASK_CHECK result code to the caller and closes the
 * screen.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import app.common.util.ActivityHelper;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.task.entity.TaskEntity;

/**
 * （验收任务）验收通过或不通过
 */
public class CheckTaskActivity extends TaskBase {

	private TextView passView;
	private TextView unpassView;

	private boolean pending = false;
	private boolean busy = false;

	@Override
	public void onRequestSuccess(String url, String result, CommonEntity ce,
			Activity self) {
		super.onRequestSuccess(url, result, ce, self);
		// Only the check request ends the screen, and the caller receives TASK_CHECK as the result
		// code. Responses for other URLs are left to the superclass and keep the screen open.
		if ("pro/task/doCheck".equals(url)) {
			self.setResult(ResultEnum.TASK_CHECK.getCode());
			self.finish();
		}

	}

	@Override
	public void initView() {
		// The title feature is requested before setContentView because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taskcheck);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the relation screen's pass (result code 10) closes this screen as well. Any other
		// result leaves it open.
		if (requestCode == RequestCodeEnum.TASK_CHECK.getCode() && 10 == resultCode) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		passView = (TextView) findViewById(R.id.passTv);
		unpassView = (TextView) findViewById(R.id.unpassTv);
		// The layout is shared with TaskCheckActivity: this screen shows its own pass/fail row instead of that one.
		((View) passView.getParent()).setVisibility(View.VISIBLE);
		((View) findViewById(R.id.passBtn).getParent()).setVisibility(View.GONE);

		passView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CheckTaskActivity.this);
				builder.setTitle("您确定要执行本操作吗");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TaskEntity tk = new TaskEntity();
								// The request carries only this task's id in its id list plus the
								// pass flag; no other task fields are set.
								tk.getIds().add(getTask().getId());
								tk.setIsPass(true);
								sendRequest("pro/task/doCheck", tk,
										CheckTaskActivity.this);
							}
						});

				builder.show();
			}
		});

		unpassView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关联了bug或需求
				if ((getTask().getBugIds() != null && getTask().getBugIds()
						.size() > 0)
						|| (getTask().getRequirementIds() != null && getTask()
								.getRequirementIds().size() > 0)) {

					// The whole task goes to RelateCompleteActivity, and its result comes back
					// through onActivityResult under TASK_CHECK's request code. A null list counts
					// as empty, so the dialog path below runs only when the task has no links at
					// all.
					Intent i = new Intent();
					i.putExtra("task", getTask());
					i.setClass(CheckTaskActivity.this,
							RelateCompleteActivity.class);
					startActivityForResult(i,
							RequestCodeEnum.TASK_CHECK.getCode());
				} else {
					AlertDialog dialog = new AlertDialog.Builder(CheckTaskActivity.this)
							.create();
					dialog.setTitle("验证不通过");
					dialog.setMessage("您确定要设置任务不通过吗？");
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// This is the same request as the pass path, with the flag set
									// to false.
									TaskEntity tk = new TaskEntity();
									tk.getIds().add(getTask().getId());
									tk.setIsPass(false);
									sendRequest("pro/task/doCheck", tk,
											CheckTaskActivity.this);
								}
							});
					dialog.show();
				}

			}
		});

		ActivityHelper.addActivity(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
