/*
 * Base activity that gets an SMS code in two requests. A subclass calls checkImageCode with the
 * picture captcha; the "sys/imagecode/checkVerify" reply is parsed and handled on the UI thread,
 * and if it passed, "sys/sms/toSend" is sent. When that request succeeds, onSmsSent locks
 * sendButton, starts a one-second Timer that drives handler's countdown, and stores the server's
 * reply as smsId. smsCodeDialog, sendButton and usernameEditText are read through Lombok getters,
 * so they must be set before the replies arrive.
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
import lombok.Data;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 获取短信验证码的Activity基类
 */
@Data
public abstract class SmsCodeActivity extends BaseActivity {

    // smsCodeDialog为获取短信的Dialog
    private SmsCodeDialog smsCodeDialog;

    // smsId为短信信息的Id
    private String smsId;

    // smsTimer为倒计时
    private Timer smsTimer;

    // currentWait为当前的等待时间
    private int currentWait = 0;

    // sendButton为发送短信的Button
    private Button sendButton;

    // usernameEditText为用户名的Edittext
    private EditText usernameEditText;

    /**
     * Timer ticks come from a background thread and reach the button only through this main-thread
     * Handler. Example: from 120, the first tick shows "119秒"; on the 120th tick currentWait hits
     * 0, the timer is cancelled, the value goes back to 120 and the button is enabled again.
     */
    @SuppressLint("HandlerLeak")
    // handler为定时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 每次定时器减一
            currentWait--;
            // 如果currentWait为0，则关闭定时器，并恢复原状
            if (0 == currentWait) {
                // 关闭定时器
                getSmsTimer().cancel();

                // 当前等待驶剑为120秒
                currentWait = 120;

                // 设置背景为开始后再可使用时的样式
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_shape));

                // 设置按钮上的文字为发送短信验证码
                getSendButton().setText(R.string.send_code_text);

                // 设置按钮的可点击事件，点击后可以通过短信发送验证码
                getSendButton().setClickable(true);
            } else {
                // 如果定时器的值大于零，则显示倒计时
                getSendButton().setText(String.valueOf(currentWait) + "秒");
            }
            super.handleMessage(msg);
        }
    };

    // timerTask为倒计时的定时任务
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // 通过handle发送消息
            handler.sendMessage(message);
        }
    };

    public abstract void initCodeView();

    /**
     * currentWait is reset before the check, so a failed captcha also leaves the next countdown
     * starting at 120.
     */
    private void handleCaptchaResult(CommonEntity commonEntity) {
        // 当前等待驶剑为120秒
        currentWait = 120;

        // The captcha reply's result is cast to Boolean; true leads to the SMS request, anything
        // false only shows the error toast.
        if ((Boolean) commonEntity.getResult()) {
            // 发送短信
            sendRequest("sys/sms/toSend", new SmsEntity(smsCodeDialog.getVerifyId(), getUsernameEditText().getText().toString(), smsCodeDialog.getVerifyCode()), getActivity());
            // 关闭图形验证码
            smsCodeDialog.dismiss();
        } else {
            // 如果图形验证码不对，提示错误信息
            ToastUtils.show(getActivity(), "图形验证码输入错误");
        }
    }

    /**
     * 处理发送短信后的逻辑
     */
    private void onSmsSent(Activity activity, CommonEntity commonEntity) {
        // 设置定时器
        smsTimer = new Timer();
        // 设置背景为不可用时的样式
        getSendButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
        // 设置按钮的可点击事件，点击后不会通过短信发送验证码
        getSendButton().setClickable(false);

        // 提示发送短信成功
        ToastUtils.show(activity, "短信发送成功");

        // 已执行过的定时任务不能再次调度，每次新建
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(new Message());
            }
        };

        // 延时一秒后开始执行，每隔一秒执行一次
        getSmsTimer().schedule(timerTask, 1000, 1000);

        // 设置短信的id
        setSmsId(commonEntity.getResult().toString());

        // smsId has just been set from the "sys/sms/toSend" reply, so an override of onCodeSent
        // can read it.
        onCodeSent();
    }

    /**
     * Empty by default; subclasses override it to run after a successful send.
     */
    public void onCodeSent() {
        // 方便子类重写
    }

    /**
     * 调用服务器验证码
     *
     * @param verifyId    图片校验码ID
     * @param verifyCode  图片校验码
     */
    public void checkImageCode(String verifyId, String verifyCode) {
        // 发起验证谜底信息正确性的网络请求，参数：uri 地址，验证码信息
        sendRequest("sys/imagecode/checkVerify", new ImageCode(verifyId, verifyCode), getActivity());
    }

    /**
     * 请求成功处理
     */
    @Override
    public void onRequestSuccess(String url, String resultStr, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, resultStr, commonEntity, activity);
        // The captcha reply is parsed again from resultStr with Gson rather than taken from the
        // commonEntity argument.
        if ("sys/imagecode/checkVerify".equals(url)) {
            // 校验验证码结果
            CommonEntity resultEntity = getGson().fromJson(resultStr, CommonEntity.class);

            // handleCaptchaResult may send a request, dismiss the dialog or show a toast, so it
            // runs on the UI thread.
            getActivity().runOnUiThread(() -> handleCaptchaResult(resultEntity));
        }

        if("sys/sms/toSend".equals(url)){
            // commonEntity is passed on because onSmsSent takes the SMS id from its result.
            activity.runOnUiThread(() -> onSmsSent(activity, commonEntity));
        }
    }

    /**
     * 界面加载后执行
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass view setup through initCodeView happens right after super.onCreate.
        initCodeView();
    }
}
