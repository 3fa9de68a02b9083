/*
 * Provides an abstract base screen that puts an image captcha, shown in a dialog, in front of
 * sending an SMS code, and then runs a 120-second resend countdown on the SMS button. onCreate
 * builds the dialog and measures the captcha image, and refreshImage loads a new image tagged with
 * a fresh UUID. The confirm button posts that id and the typed code to
 * "sys/imagecode/checkVerify". A true result sends the phone number to "sys/sms/toSend"; success
 * there disables the SMS button and starts a Timer whose ticks reach the Handler, which updates
 * the label until it reaches zero. The phone field and SMS button must be set through setPhoneEdit
 * and setSmsButton before this flow runs, and onSmsSent is the hook for reacting to a send.
 */
package com.miviren.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.entity.ImageCode;
import com.miviren.app.common.entity.SmsEntity;
import com.squareup.picasso.Picasso;

import app.util.ToastUtils;
import app.util.Constants;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/*
 * 图形验证码界面
 */
public abstract class VerifyActivity extends BaseActivity {

	/**
	 * Seconds left before the SMS button is enabled again; set to 120 whenever a captcha check
	 * answers, and lowered by one on each Timer tick.
	 */
	private int countdown = 0;
	/**
	 * UUID of the captcha being shown; it goes back with the typed code and with the SMS request,
	 * so it must match the image the user saw.
	 */
	private String imageCodeId;
	private EditText phoneEdit;
	private Button smsButton;
	/**
	 * String form of the result returned by "sys/sms/toSend", readable through getSmsKey.
	 */
	private String smsKey;
	private Timer countdownTimer;
	private AlertDialog dialog;
	private Button configButton;
	private Button cancelButton;
	private EditText verifyCodeEdit;
	private ImageView verifyImg;
	private View dialogView;
	/**
	 * Captcha size in pixels; stays zero until the first global layout measures the ImageView.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	private void onVerifyImageClick(View v) {
		refreshImage();
	}

	/**
	 * Runs on every show, so each opening presents a new captcha and an empty input.
	 */
	private void onDialogShow(DialogInterface shownDialog) {
		refreshImage();
		verifyCodeEdit.setText("");
	}
		/**
		 * Hook called on the UI thread right after a successful SMS send has started the
		 * countdown; it does nothing by default.
		 */
		public void onSmsSent() {
				
		}

	/**
	 * Reuses the dialog built in onCreate when it exists, loading a fresh captcha before showing
	 * it.
	 */
	public void showVerifyDialog() {
		if (getDialog() == null) {
			showDialog();
		} else {
			refreshImage();
			getDialog().show();
		}
	}

	public int getCountdown() {
		return countdown;
	}

	public String getImageCodeId() {
		return imageCodeId;
	}

	public EditText getPhoneEdit() {

		return phoneEdit;
	}

	public Button getSmsButton() {
		return smsButton;
	}

	public String getSmsKey() {
		return smsKey;
	}

	public Timer getCountdownTimer() {
		return countdownTimer;
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void refreshImage() {
		// 生成新的UUID
		imageCodeId = UUID.randomUUID().toString();

		// Example: with width 200 and height 80, the URL ends in
		// "sys/imagecode/toVerifyImg?width=200&height=80&id=" followed by the new UUID; before
		// layout, both sizes are 0.
		StringBuffer buffer = new StringBuffer(Constants.getBaseUrl(this.getActivity()));

		buffer.append("sys/imagecode/toVerifyImg").append("?width=").append(imageWidth).append("&height=")
				.append(imageHeight).append("&id=").append(imageCodeId);
		Picasso.get().load(buffer.toString()).into(verifyImg);
	}

	@Override
	public void onRequestSuccess(String path, String json, CommonEntity response, Activity activity) {

		super.onRequestSuccess(path, json, response, activity);

		// Each branch posts its view work through runOnUiThread instead of touching views directly
		// in this callback.
		if ("sys/imagecode/checkVerify".equals(path)) {
			CommonEntity verifyEntity = this.getGson().fromJson(json, CommonEntity.class);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The countdown is reset to 120 whatever the check result, before any SMS is
					// sent.
					setCountdown(120);
					// The result is cast to Boolean, so this path's response must carry a boolean
					// result.
					if ((Boolean) verifyEntity.getResult()) {
						// The SMS request carries the same captcha id and typed code that passed
						// the check, plus the text of the phone field.
						SmsEntity smsEntity = new SmsEntity(getImageCodeId(), getPhoneEdit().getText().toString(),
								verifyCodeEdit.getText().toString());
						sendRequest("sys/sms/toSend", smsEntity, VerifyActivity.this.getActivity());
						dialog.dismiss();
					} else {
						// After a failed check the dialog stays open with the same image, so the
						// user can type the code again.
						ToastUtils.show(getActivity(), "图形验证码输入错误");
					}

				}
			});
		}

		if ("sys/sms/toSend".equals(path)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new Timer is needed for each send because the countdown cancels the
					// previous one at zero, and a cancelled java.util.Timer cannot schedule again.
					countdownTimer = new Timer();
					// The button stays greyed and unclickable until the Handler restores it at
					// zero.
					getSmsButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
					getSmsButton().setClickable(false);
					ToastUtils.show(activity, "短信发送成功");
					// TimerTask只能调度一次，每次倒计时都新建任务
					countdownTask = new TimerTask() {
						@Override
						public void run() {
							handler.sendMessage(new Message());
						}
					};
					// The first tick comes after one second and then one comes every second.
					// Starting from 120, the label shows "119秒" after one second, and the button
					// is enabled again after 120 ticks.
					countdownTimer.schedule(countdownTask, 1000, 1000);
					// Stored before onSmsSent runs, so the hook can already read it through
					// getSmsKey.
					setSmsKey(response.getResult().toString());
					onSmsSent();
				}
			});

		}

	}

	public void setCountdown(int value) {
		this.countdown = value;
	}

	public void setPhoneEdit(EditText editText) {
		phoneEdit = editText;
	}

	public void setSmsButton(Button button) {
		smsButton = button;
	}

	public void setSmsKey(String value) {
		smsKey = value;
	}

	public void showDialog() {

		dialog.show();

		verifyCodeEdit.setText("");

	}

	/**
	 * Receives the ticks that TimerTasks send from the Timer's own thread, and applies the
	 * countdown to the button on the looper of the thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCountdown(getCountdown() - 1);
			// At zero the timer is cancelled, the counter goes back to 120, and the button gets
			// back its enabled look, its original text and its clickability.
			if (getCountdown() == 0) {
				getCountdownTimer().cancel();
				setCountdown(120);
				getSmsButton().setBackground(getResources().getDrawable(R.drawable.button_shape));
				getSmsButton().setText(R.string.sms_text);
				getSmsButton().setClickable(true);

			} else {
				getSmsButton().setText(String.valueOf(getCountdown()) + "秒");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Initial task only; the SMS success branch replaces it with a new task before each schedule.
	 */
	TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {

			Message message = new Message();
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated without a parent and kept in a field so the confirm handler can look up the
		// input again.
		dialogView = getLayoutInflater().inflate(R.layout.imagecodedialog, null);
		verifyCodeEdit = (EditText) dialogView.findViewById(R.id.verifyCode);
		verifyImg = (ImageView) dialogView.findViewById(R.id.verifyImg);
		// 异步获取控件大小才是准确的
		verifyImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed straight away so the size is read, and the image reloaded, only on the
				// first layout.
				verifyImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageWidth = verifyImg.getWidth();
				imageHeight = verifyImg.getHeight();
				refreshImage();

			}
		});

		verifyImg.setOnClickListener((v) -> onVerifyImageClick(v));
		configButton = (Button) dialogView.findViewById(R.id.dlgConfigBtn);
		cancelButton = (Button) dialogView.findViewById(R.id.dlgCancelBtn);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(dialogView);
		dialog = builder.create();
		// Sets the view again with zero spacing so no extra margin surrounds the custom layout.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.setOnShowListener((DialogInterface dialog) -> onDialogShow(dialog));
		Window win = dialog.getWindow();
		// 设置对话框和边框之间的距离
		win.getDecorView().setPadding(8, 8, 8, 8);
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The dialog spans the full width, and its height fits the content.
		winParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		winParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(winParams);
		// This first load runs before layout, so it sends width and height 0; the layout listener
		// loads again once the sizes are measured.
		refreshImage();

		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) dialogView.findViewById(R.id.verifyCode);
				// Empty input only shows a toast; no request is sent.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					ToastUtils.show(getActivity(), "请输入验证码");
				} else {
					ImageCode imageCode = new ImageCode(getImageCodeId(), editText.getText().toString());
					sendRequest("sys/imagecode/checkVerify", imageCode, getActivity());
				}

			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the dialog; it stays built for the next showVerifyDialog.
				dialog.dismiss();
			}
		});

	}

}
