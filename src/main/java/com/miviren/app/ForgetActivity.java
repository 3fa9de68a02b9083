/*
 * Resets a forgotten password by phone. The username field is checked against the server whenever
 * it loses focus or reaches 11 characters, and the send button is enabled only when that check
 * returns 1. SmsCodeActivity supplies the send button, username field, SMS dialog, request sending
 * and the SMS id. initCodeView wires these, and onCreate uses getUsernameEditText after
 * super.onCreate, so the field must exist by then. Server replies come through onRequestSuccess,
 * are picked by URL and handled on the UI thread. A successful sys/forget shows a dialog whose
 * confirm hands the username and new password back to the caller and closes the screen.
 */
package com.miviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.component.SmsCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.common.SmsCodeActivity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.UserEntity;
import com.google.gson.reflect.TypeToken;

import app.util.EmailUtils;
import app.util.PasswordUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;

public class ForgetActivity extends SmsCodeActivity {
    private PasswordLine passwordEditText;
    private PasswordLine confirmPasswordEditText;
    private EditText codeEditText;
    private Button submitButton;
    private TextView titleView;

    @Override
    public void onCodeSent() {
        // The base class handles the sent code first; only then does focus move.
        super.onCodeSent();

        // Focus jumps to the code field so the user can type the received code straight away.
        codeEditText.requestFocus();
    }

    @Override
    public void initCodeView() {
        setSendButton((Button)findViewById(R.id.sendBtn));
        setUsernameEditText((EditText)findViewById(R.id.usernameet));
        // A click only opens the SMS dialog created below; no request is sent from this handler.
        getSendButton().setOnClickListener(v -> {
            onSendCodeClick(v);
        });

        // The dialog is built here, so it already exists when the first send click calls
        // getSmsCodeDialog().show().
        setSmsCodeDialog(new SmsCodeDialog(this));
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity commonEntity, Activity activityView) {
        // The base class sees every reply first. The two URL checks are separate ifs and act only
        // on their own endpoint.
        super.onRequestSuccess(url, json, commonEntity, activityView);

        if("sys/checkForgetMobile".equals(url)){
            // View changes are posted with runOnUiThread so they run on the main thread.
            runOnUiThread(()->{
                handleMobileCheck(json);
            });

        }
        if("sys/forget".equals(url)){
            runOnUiThread(()->{
                showPasswordChangedDialog();
            });

        }
    }

    private void handleMobileCheck(String json){
        // A TypeToken keeps the generic Integer result type, which a plain class literal would
        // lose when Gson parses the reply.
        final Type type = new TypeToken<CommonEntity<Integer>>(){}.getType();
        CommonEntity<Integer> returnData = getGson().fromJson(json,type);
        // If the reply is not a success, nothing changes and the send button keeps its previous
        // state.
        if(returnData.isSuccess()){
            // Only a result of 1 enables sending. Any other value, such as 0, shows the mismatch
            // toast and greys out and disables the button.
            if(returnData.getResult().intValue()==1){
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_shape));
                getSendButton().setClickable(true);
            }else{
                ToastUtils.showToast(this, "用户名与手机号不匹配");
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
                getSendButton().setClickable(false);
            }
        }
    }

    private void showPasswordChangedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("密码修改成功!");
        // Confirm goes through onDialogConfirm, which sets the result and finishes this activity.
        builder.setPositiveButton("确定", (di,i)->{
            onDialogConfirm(di,i);
        } );
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordEditText = findViewById(R.id.forget_password_et);
        // The hint text is set here and is later reused as the toast message when the field is
        // empty.
        passwordEditText.setHint(getResources().getString(R.string.input_password_hint));
        confirmPasswordEditText = findViewById(R.id.check_password_et);
        confirmPasswordEditText.setHint(getResources().getString(R.string.check_pwd_text));
        codeEditText = findViewById(R.id.forget_codeEt);
        submitButton = findViewById(R.id.forget_submitBtn);
        titleView = findViewById(R.id.headtitletv);
        titleView.setText(getResources().getString(R.string.recover_password));

        submitButton.setOnClickListener(v -> {
            onSubmitClick(v);
        });

        getUsernameEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The check runs on focus loss. An empty field only shows its hint as a toast, and
                // no request is sent.
                if(!hasFocus){
                    if(TextUtils.isEmpty(getUsernameEditText().getText())){
                        ToastUtils.showToast(ForgetActivity.this, getUsernameEditText().getHint());
                        return;
                    }
                    if(!TextUtils.isEmpty(getUsernameEditText().getText())){
                        // The field text is passed as both constructor arguments for the
                        // sys/checkForgetMobile request.
                        UserEntity user = new UserEntity(getUsernameEditText().getText().toString(), getUsernameEditText().getText().toString());
                        sendRequest("sys/checkForgetMobile",user,ForgetActivity.this);
                    }
                }
            }
        });
        getUsernameEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so clearing the field toasts the hint each time it
                // becomes empty.
                if(TextUtils.isEmpty(getUsernameEditText().getText())){
                    ToastUtils.showToast(ForgetActivity.this, getUsernameEditText().getHint());
                    return;
                }
                // The check fires only at exactly 11 characters. Typing the 11th digit sends one
                // request; a 10th or 12th character sends none.
                if(getUsernameEditText().getText().length()==11){
                    UserEntity user = new UserEntity(getUsernameEditText().getText().toString(), getUsernameEditText().getText().toString());
                    sendRequest("sys/checkForgetMobile",user,ForgetActivity.this);
                }
            }
        });

        confirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This only warns on focus loss. onSubmitClick repeats the same comparison before
                // sending.
                if(!hasFocus && !passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
                    ToastUtils.showToast(ForgetActivity.this, "密码不一致，请重新输入");
                }
            }
        });
    }

    private void onSendCodeClick(View view){
        getSmsCodeDialog().show();
    }

    private void onDialogConfirm(DialogInterface di, int i){
        Intent intent = new Intent();
        // The "username" and "pwd" keys are the ones LoginActivity.onActivityResult reads to
        // refill its fields.
        intent.putExtra("username",getUsernameEditText().getText().toString());
        intent.putExtra("pwd",passwordEditText.getText().toString());

        // ResultEnum.FORGET_PWD's code is the result code that LoginActivity accepts for
        // prefilling.
        getActivity().setResult(ResultEnum.FORGET_PWD.getCode(),intent);
        getActivity().finish();
    }

    /**
     * The checks run in this order, and the first failure shows a toast and returns, so at most
     * one message appears per click.
     */
    private void onSubmitClick(View v) {
        if(TextUtils.isEmpty(getUsernameEditText().getText())){
            ToastUtils.showToast(this, getUsernameEditText().getHint());
            return;
        }
        if(TextUtils.isEmpty(passwordEditText.getText())){
            ToastUtils.showToast(this, passwordEditText.getHint());
            return;
        }

        // PasswordUtils decides validity, and the toast text spells out the required format.
        if(!PasswordUtils.isValidPassword(passwordEditText.getText().toString())){
            ToastUtils.showToast(this, "密码长度8到12位且包含大写、小写、数字");
            return;
        }

        if(TextUtils.isEmpty(confirmPasswordEditText.getText())){
            ToastUtils.showToast(this, confirmPasswordEditText.getHint());
            return;
        }
        if(!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
            ToastUtils.showToast(this, "密码不一致，请重新输入");
            return;
        }
        // The phone-format check comes after the password checks, so a bad number is reported only
        // once the passwords pass.
        if(!EmailUtils.isMobile(getUsernameEditText().getText().toString())){
            ToastUtils.showToast(this, getUsernameEditText().getHint());
            return;
        }
        if(TextUtils.isEmpty(codeEditText.getText())){
            ToastUtils.showToast(this, codeEditText.getHint());
            return;
        }

        UserEntity user = new UserEntity();
        user.setUserName(getUsernameEditText().getText().toString());
        user.setUserPwd(passwordEditText.getText().toString());
        user.setSmsCode(codeEditText.getText().toString());
        // getSmsId comes from the base class and ties the typed code to the SMS that was sent.
        user.setVerificationId(getSmsId());
        sendRequest("sys/forget",user, this);
    }

    @Override
    public void initView() {
        // The base class calls initView to set the layout; this screen uses R.layout.forget.
        setContentView(R.layout.forget);

    }
}
