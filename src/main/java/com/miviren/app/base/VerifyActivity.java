/*
 * Two-step verification dialog: the user types the code shown in a captcha image, the server
 * checks it, and a successful check posts an SMS send request. onCreate finds the dialog view and
 * its controls, showDialog builds or re-shows the dialog, and handleResponse reacts by path to the
 * check and send replies. After a successful send, the send button is disabled and a Timer posts
 * one message a second to countdownHandler. That handler counts down from 120 on the UI thread and
 * re-enables the button at zero. Subclasses must supply captchaInput and sendButton through their
 * setters.
 */
package com.miviren.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.util.ToastUtils;
import app.util.Constants;

import com.miviren.app.R;
import com.base.entity.CommonEntity;
import com.miviren.app.base.entity.ImageCode;
import com.miviren.app.common.entity.SmsEntity;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VerifyActivity extends BaseActivity{
    private View dialogView;
    private EditText smsInput;
    private ImageView captchaImage;


    private EditText captchaInput;
    /**
     * A random id sent both in the image url and with the typed code, so the server can pair the
     * image with the answer; each refresh replaces it.
     */
    private String captchaId;
    private Button confirmButton;
    private Button cancelButton;
    private AlertDialog dialog;
    private Button sendButton;
    private String smsToken;
    /**
     * Seconds left before the send button is enabled again; reset to 120 when it reaches zero and
     * when a captcha check reply arrives.
     */
    private int countdown = 120;
    private Timer timer;

    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage may touch the button.
     */
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setCountdown(getCountdown() - 1);
            // Example: after 120 ticks, one a second, the count reaches 0, the timer is cancelled
            // and the button is restored.
            if(getCountdown() == 0){
                getTimer().cancel();
                setCountdown(120);
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_shape));
                getSendButton().setText(R.string.sms_text);
                getSendButton().setClickable(true);
            }else{
                getSendButton().setText(String.valueOf(getCountdown()) + "秒");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only forwards a tick to countdownHandler, keeping view work off the Timer thread; the send
     * path wraps it in a new TimerTask each time because a TimerTask can be scheduled only once.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            countdownHandler.sendMessage(msg);
        }
    };
    public void showDialog(){
        // The first call builds and shows the dialog; later calls reuse it with a fresh captcha,
        // so the old image is replaced.
        if(getDialog() == null){
            buildDialog();
        }else{
            refreshCaptcha();
            getDialog().show();
        }
    }



    public void onSmsSent(){

    }

    public int getCountdown() {
        return countdown;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public EditText getCaptchaInput() {
        return captchaInput;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public Timer getTimer() {
        return timer;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void refreshCaptcha() {
        //显示验证码
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The image width is the screen width in pixels and the height a fixed 100.
        int height = 100;
        captchaId = UUID.randomUUID().toString();
        String url = Constants.getBaseUrl(this) + "sys/imagecode/toVerifyImg?width=" + width + "&height=" + height + "&id=" + captchaId;
        Picasso.get().load(url).into(captchaImage);
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setCaptchaInput(EditText captchaInput) {
        this.captchaInput = captchaInput;
    }

    public void setSendButton(Button sendButton) {
        this.sendButton = sendButton;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public void buildDialog(){
        // 1.创建一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2.通过Builder进行参数的设置
        builder.setView(dialogView);

        dialog = builder.create();
        // Setting the view again with zero spacing lets the custom view fill the dialog.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();

        // Cleared only when the dialog is first built; reopening through showDialog keeps the
        // earlier text.
        smsInput.setText("");
        Window dialogWindow = dialog.getWindow();
        // Removing the decor padding and setting a MATCH_PARENT width makes the dialog span the
        // screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

        refreshCaptcha();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same view as smsInput, since both are looked up by R.id.verifyCode.
                EditText code = (EditText)dialogView.findViewById(R.id.verifyCode);
                if(TextUtils.isEmpty(code.getText().toString())){
                    ToastUtils.showToast(getActivity(), "请输入验证码");
                }else {
                    //验证验证码是否输入错误
                    ImageCode param = new ImageCode(getCaptchaId(), code.getText().toString());
                    postRequest("sys/imagecode/checkVerify", param, getActivity());
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void handleResponse(String url, String resp, CommonEntity entity, Activity activity) {
        super.handleResponse(url, resp, entity, activity);

        if ("sys/imagecode/checkVerify".equals(url)) {
            CommonEntity<Boolean> result = getGson().fromJson(resp, CommonEntity.class);
            // The check result decides on the UI thread whether the SMS request is posted, because
            // the dialog and toasts are touched there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCountdown(120);
                    if (result.getResult()) {
                        //发送手机验证码
                        SmsEntity param = new SmsEntity(getCaptchaId(), getCaptchaInput().getText().toString(), smsInput.getText().toString());
                        postRequest("sys/sms/toSend", param, getActivity());
                        dialog.dismiss();
                    } else {
                        ToastUtils.showToast(getActivity(), "图形验证码输入错误");
                    }
                }
            });
        }
        if ("sys/sms/toSend".equals(url)) {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The button stays disabled until countdownHandler reaches zero.
                    getSendButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
                    getSendButton().setClickable(false);
                    ToastUtils.showToast(activity, "短信发送成功");
                    // First tick after one second, then one every second; a new Timer per send, since
                    // the last countdown cancelled the one before.
                    timer = new Timer();
                    getTimer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            countdownTask.run();
                        }
                    }, 1000, 1000);
                    // The reply's result is kept as text for getSmsToken before the onSmsSent hook
                    // runs, so the hook can read it.
                    setSmsToken(entity.getResult().toString());
                    onSmsSent();
                }
            });


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once and reused by buildDialog; the controls are found here so buildDialog can
        // wire them.
        dialogView = getLayoutInflater().inflate(R.layout.imagecodedialog, null);
        smsInput = (EditText) dialogView.findViewById(R.id.verifyCode);
        captchaImage = (ImageView)dialogView.findViewById(R.id.verifyImg);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        confirmButton = (Button)dialogView.findViewById(R.id.dlgConfigBtn);
        cancelButton = (Button) dialogView.findViewById(R.id.dlgCancelBtn);
    }
}
