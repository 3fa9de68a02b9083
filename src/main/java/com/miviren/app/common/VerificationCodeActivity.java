/*
 * Runs a two-step phone verification for the activities that extend it: the server checks an image
 * code, then sends an SMS code, then a 120-second countdown runs on the send button.
 * checkImageCode posts the image code. onRequestSuccess routes each reply by its request path onto
 * the UI thread. A passed image check sends the SMS request, and a sent SMS disables the button
 * and starts a one-second Timer. The Timer posts to the handler, which counts currentWait down and
 * re-enables the button at zero. Subclasses must supply the button, username field and dialog
 * before any reply arrives.
 */
package com.miviren.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.component.SmsCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.entity.ImageCode;
import com.miviren.app.common.entity.SmsEntity;

import app.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Subclasses implement initViews and may override onCodeSent to react once an SMS has been sent.
 */
@EqualsAndHashCode
@ToString
public abstract class VerificationCodeActivity extends BaseActivity {
    /**
     * 图形验证框
     */
    private SmsCodeDialog verificationCodeDialog;
    /**
     * 短信的识别码
     */
    private String smsId;
    /**
     * 发送验证码定时器
     */
    private Timer smsTimer;

    /**
     * 当前倒计时剩余秒数
     */
    private int currentWait=0;

    /**
     * 发送验证码按钮
     */
    private Button sendButton;

    /**
     * 用户名编辑区
     */
    private EditText usernameEditText;

    /**
     * 处理定时器每秒发来的倒计时消息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick removes one second: from 120, the first tick shows "119秒" and the 120th
            // tick reaches 0.
            currentWait--;
            if (currentWait == 0) {
                // A cancelled Timer cannot schedule again, so handleSmsSent builds a new Timer for
                // every send.
                smsTimer.cancel();
                // Resetting to 120 restores the full countdown for the next send.
                currentWait = 120;
                sendButton.setBackground(getResources().getDrawable(R.drawable.button_shape));
                sendButton.setText(R.string.sms_text);
                sendButton.setClickable(true);
            } else {
                sendButton.setText(currentWait + "秒");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发送验证码定时器配套
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // The message carries no data; only its arrival counts. The handler was created
            // without a Looper, so it runs on the thread that built the activity, where the button
            // can be changed.
            handler.sendMessage(message);
        }
    };

    /**
     * 初始化本Activity所对应的View
     */
    public abstract void initViews();

    /**
     * 短信发送成功后的回调，子类可覆盖
     */
    public void onCodeSent(){};


    /**
     * 检查图型验证码输入框是否正确，正确则获验证码
     * @param verifyId
     * @param verifyCode
     */
    public void checkImageCode(String verifyId, String verifyCode){
        // No result comes back from this call; the reply arrives in onRequestSuccess, matched by
        // this same path.
        sendRequest("sys/imagecode/checkVerify",
                new ImageCode(verifyId,verifyCode),
                getActivity());
    }


    /**
     * 成功获得服务器返回后要处理的,主要是处理验证码
     * @param url   请求的接口路径，用于确定返回的内容属于哪个请求
     * @param result   服务器返回的原始报文
     * @param commonEntity  服务器返回的报文(已解析完成)
     * @param activity
     */
    @Override
    public void onRequestSuccess(String url, String result, CommonEntity commonEntity, Activity activity) {
        // The base handling runs first, then the replies for the two verification paths are picked
        // out.
        super.onRequestSuccess(url, result, commonEntity, activity);
        if ("sys/imagecode/checkVerify".equals(url)) {
            // The raw reply is parsed again here into its own CommonEntity.
            CommonEntity entity = getGson().fromJson(result, CommonEntity.class);
            // The result handling touches the dialog and the views, so it is posted to the UI
            // thread.
            getActivity().runOnUiThread(() -> {
                handleImageCodeResult(entity);
            });
        }
        if ("sys/sms/toSend".equals(url)) {
            activity.runOnUiThread(() -> {
                handleSmsSent(activity,commonEntity);
            });
        }
    }

    /**
     * 处理服务器图形验证码的返回值
     * @param entity
     */
    private void handleImageCodeResult(CommonEntity entity) {
        //图片验证码验证成功，可以发送短信验证码
        currentWait = 120;
        // For this path the server's result must be a Boolean; any other type fails this cast.
        if ((Boolean) entity.getResult()) {
            //发送短信验证码
            sendRequest("sys/sms/toSend",
                    new SmsEntity(verificationCodeDialog.getVerifyId(),
                    getUsernameEditText().getText().toString(),
                    verificationCodeDialog.getVerifyCode()),
                    getActivity());
            // The dialog closes only after a correct code, so after a wrong one the user can retry
            // in the same dialog.
            verificationCodeDialog.dismiss();
        } else {
            ToastUtils.showToast(getActivity(), "图形验证码输入错误");
        }
    }

    /**
     * 处理服务器短信验证码的返回值
     * @param activity
     * @param commonEntity
     */
    private void handleSmsSent(Activity activity, CommonEntity commonEntity) {
        //禁用发送按钮并开始倒计时
        smsTimer = new Timer();
        // The button stays disabled until the handler's countdown reaches zero.
        sendButton.setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
        sendButton.setClickable(false);

        //设置toast提示信息
        ToastUtils.showToast(activity, "短信发送成功");
        //TimerTask 只能被调度一次，每次发送都需要新的任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // The first tick comes one second after the send, then one every second.
        smsTimer.schedule(timerTask, 1000, 1000);
        // The server's result for the SMS request is stored as the SMS id, through toString.
        smsId=commonEntity.getResult().toString();
        // The hook runs after the countdown has started.
        onCodeSent();
    }

    // 获取和设置数据的一些方法

    public SmsCodeDialog getVerificationCodeDialog() {
        return verificationCodeDialog;
    }

    public void setVerificationCodeDialog(SmsCodeDialog verificationCodeDialog) {
        this.verificationCodeDialog = verificationCodeDialog;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public Timer getSmsTimer() {
        return smsTimer;
    }

    public int getCurrentWait() {
        return currentWait;
    }

    public void setCurrentWait(int currentWait) {
        this.currentWait = currentWait;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void setSendButton(Button sendButton) {
        this.sendButton = sendButton;
    }

    public EditText getUsernameEditText() {
        return usernameEditText;
    }

    public void setUsernameEditText(EditText usernameEditText) {
        this.usernameEditText = usernameEditText;
    }

    public Handler getHandler() {
        return handler;
    }

    public TimerTask getTimerTask() {
        return timerTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate, so a subclass can set the send button, username
        // field and dialog there.
        initViews();
    }
}
