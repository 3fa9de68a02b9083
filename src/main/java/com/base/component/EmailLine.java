/*
 * A row for getting an email code. Tapping send opens an ImageCodeDialog; a correct image code
 * triggers a request that mails a code under a new random id. The send button is then disabled
 * with a one-second countdown from 120. Responses are handled on the UI thread. The host supplies
 * the email field through setTargetEt, then reads the typed code and the id from getEmailCodeEt
 * and getEmailCodeId.
 */
package com.base.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.entity.EmailEntity;
import com.miviren.app.common.entity.ImageCode;
import com.google.gson.Gson;

import app.http.ApiClient;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 获取邮箱验证码文本行
 */
public class EmailLine extends LinearLayout {

    private EditText targetEt;
    private Button sendButton;
    private EditText emailCodeEt;
    private Context context;
    private Gson gson;
    /**
     * Null until an image check passes; replaced on each later success.
     */
    private String emailId;
    private ImageCodeDialog imageCodeDialog;

    private Timer timer;

    private int countdown = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(@NonNull Message msg) {
            // Example: from 120, the first tick shows 119秒. The 120th tick reaches 0, cancels the
            // timer and restores the button, leaving countdown at 120.
            countdown--;
            if (countdown == 0) {
                timer.cancel();
                // 重置点击按钮
                countdown = 120 ;
                sendButton.setBackground(getResources().getDrawable(R.drawable.button_shape));
                sendButton.setText(R.string.send_code_text);
                sendButton.setClickable(true);
            } else {
                sendButton.setText(countdown + "秒");
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves every UI change
     * to the handler.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message m = new Message();
            handler.sendMessage(m);
        }
    };

    public EmailLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.component_emailline, this);

        this.context = context;
        this.gson = new Gson();

        emailCodeEt = (EditText) this.findViewById(R.id.emailCodeEt);
        sendButton = (Button) this.findViewById(R.id.sendBtn);

        sendButton.setOnClickListener(view -> {
            showImageCodeDialog(context, view);
        });

    }

    private void showImageCodeDialog(Context context, View view) {
        // A new dialog on each tap. Its buttons exist only after show() has run onCreate, so the
        // listeners below must be set after show.
        imageCodeDialog = new ImageCodeDialog(context);
        imageCodeDialog.show();

        imageCodeDialog.getConfirmButton().setOnClickListener(v -> verifyImageCode(context, v));
        imageCodeDialog.getCancelButton().setOnClickListener(v -> dismissImageCodeDialog(v));
    }

    private void verifyImageCode(Context context, View v) {
        if (TextUtils.isEmpty(imageCodeDialog.getVerifyCodeEt().getText().toString())) {
            ToastUtils.show(context, "请输入验证码");
        } else {
            // The dialog's current image id and the typed code go to the check endpoint;
            // sendRequest handles the reply by matching the path.
            sendRequest("sys/imagecode/checkVerify", new ImageCode(imageCodeDialog.getImageId(), imageCodeDialog.getVerifyCodeEt().getText().toString()), context);
        }
    }

    private void dismissImageCodeDialog(View v) {
        imageCodeDialog.dismiss();
    }

    public EditText getEmailCodeEt() {
        return emailCodeEt;
    }

    public String getEmailCodeId() {
        return emailId;
    }

    public void sendRequest(final String path, final Object entity, final Context context) {
        ApiClient.postJson(entity, path, context).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread before posting, so the UI thread
                // never waits on the network read.
                String json = response.body().string();
                // The dialog, the toast and the send button are touched on the UI thread.
                EmailLine.this.post(() -> {
                // Dispatch is by path. A passing image check chains a sendMailv2 call through this
                // same method, and that call's response starts the countdown.
                if ("sys/imagecode/checkVerify".equals(path)) {
                    CommonEntity commonEntity = gson.fromJson(json, CommonEntity.class);
                    if ((boolean) commonEntity.getResult()) {
                        // 关闭窗口
                        imageCodeDialog.dismiss();
                        // 随机生成一个id
                        emailId = UUID.randomUUID().toString();

                        // 发送邮箱验证码
                        EmailEntity emailEntity = new EmailEntity(emailId, imageCodeDialog.getImageId(), targetEt.getText().toString(), imageCodeDialog.getVerifyCodeEt().getText().toString());

                        // The mail request carries the new id and the dialog's image id and code,
                        // read after dismiss, plus the address from targetEt.
                        sendRequest("sys/sendMailv2", emailEntity, context);

                    } else {
                        ToastUtils.show(EmailLine.this.context, "验证码错误");
                    }
                }
                if ("sys/sendMailv2".equals(path)) {

                    // Any sendMailv2 response starts the countdown; the body is not inspected on
                    // this path.
                    countdown = 120;
                    timer = new Timer();

                    sendButton.setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
                    sendButton.setClickable(false);

                    // 同一个TimerTask不能重复调度
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerTask.run();
                        }
                    }, 1000, 1000);
                }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {}
        });
    }

    public void setTargetEt(EditText targetEt) {
        this.targetEt = targetEt;
    }
}
