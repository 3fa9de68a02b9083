/*
 * Resets a forgotten password by email; it mirrors the phone flow, but on EmailCodeActivity and
 * EmailCodeDialog. The username is checked with sys/checkForgetUserName only when the field loses
 * focus and holds a valid email. A result of 1 enables the send button; anything else disables it.
 * Submit validates the fields locally, then posts a UserForgetEmailEntity to sys/emailforget
 * carrying the email code and the code id from the base class. A success dialog passes the
 * username and new password back under the FORGET_PWD result and finishes.
 */
package com.miviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.component.EmailCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.common.EmailCodeActivity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.my.entity.UserForgetEmailEntity;
import com.google.gson.reflect.TypeToken;

import app.util.EmailUtils;
import app.util.PasswordUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;

public class ForgetEmailActivity extends EmailCodeActivity {
    private PasswordLine passwordEditText;
    private PasswordLine confirmPasswordEditText;
    private EditText codeEditText;
    private Button submitButton;
    private TextView titleView;

    @Override
    public void onCodeSent() {
        super.onCodeSent();

        // Moving focus to the code field lets the user type the emailed code right after it is
        // sent.
        codeEditText.requestFocus();
    }

    @Override
    public void initCodeView() {
        setSendButton((Button)findViewById(R.id.sendBtn));
        setUsernameEditText((EditText)findViewById(R.id.usernameet));
        // The send button only opens the email code dialog; this handler sends no request.
        getSendButton().setOnClickListener(v -> {
            onSendCodeClick(v);
        });

        // The dialog is created with this activity before any click can call
        // getEmailCodeDialog().show().
        setEmailCodeDialog(new EmailCodeDialog(this));
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity commonEntity, Activity activityView) {
        // The base class handles the reply first. Each URL branch below then acts on its own
        // endpoint on the UI thread.
        super.onRequestSuccess(url, json, commonEntity, activityView);

        if("sys/checkForgetUserName".equals(url)){
            runOnUiThread(()->{
                handleAccountCheck(json);
            });

        }
        if("sys/emailforget".equals(url)){
            runOnUiThread(()->{
                showResetSuccessDialog();
            });

        }
    }

    private void handleAccountCheck(String json){
        // A TypeToken is needed so Gson parses the result as CommonEntity<Integer>.
        final Type type = new TypeToken<CommonEntity<Integer>>(){}.getType();
        CommonEntity<Integer> returnData = getGson().fromJson(json,type);
        // A failed reply leaves the send button as it was.
        if(returnData.isSuccess()){
            // Only 1 enables sending. Any other value, such as 0, shows the account-not-found
            // string and disables the button.
            if(returnData.getResult().intValue()==1){
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_shape));
                getSendButton().setClickable(true);
            }else{
                ToastUtils.showToast(this, getResources().getString(R.string.forget_acct_notexist));
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
                getSendButton().setClickable(false);
            }
        }
    }

    private void showResetSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.forget_modify_success));
        // Confirming returns the result through onDialogConfirm and closes this screen.
        builder.setPositiveButton("确定", (di,i)->{
            onDialogConfirm(di,i);
        } );
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordEditText = findViewById(R.id.forget_password_et);
        passwordEditText.setHint(getResources().getString(R.string.new_pwd_text));
        confirmPasswordEditText = findViewById(R.id.check_password_et);
        confirmPasswordEditText.setHint(getResources().getString(R.string.check_pwd_text));
        codeEditText = findViewById(R.id.forget_codeEt);
        submitButton = findViewById(R.id.forget_submitBtn);
        titleView = findViewById(R.id.headtitletv);
        titleView.setText(getResources().getString(R.string.recover_password));

        submitButton.setOnClickListener(v -> {
            onSubmitClick(v);
        });

        // The focus handler is a method reference target, so the account check logic lives in
        // onUserNameFocusChange.
        getUsernameEditText().setOnFocusChangeListener((v, hasFocus)->{
            onUserNameFocusChange(v, hasFocus);
        });

        confirmPasswordEditText.setOnFocusChangeListener((v, hasFocus)->{
            onConfirmFocusChange(v, hasFocus);
        });
    }

    private void onSendCodeClick(View view){
        getEmailCodeDialog().show();
    }

    private void onDialogConfirm(DialogInterface di, int i){
        Intent intent = new Intent();
        // LoginActivity reads these "username" and "pwd" extras to refill its login fields.
        intent.putExtra("username",getUsernameEditText().getText().toString());
        intent.putExtra("pwd",passwordEditText.getText().toString());

        // The FORGET_PWD code is one of the two result codes LoginActivity acts on.
        getActivity().setResult(ResultEnum.FORGET_PWD.getCode(),intent);
        getActivity().finish();
    }

    private void onUserNameFocusChange(View v, boolean hasFocus){
        if(!hasFocus){
            // An empty field on focus loss only toasts its hint.
            if(TextUtils.isEmpty(getUsernameEditText().getText())){
                ToastUtils.showToast(this, getUsernameEditText().getHint());
                return;
            }
            // The server check runs only for text EmailUtils accepts as an email; anything else is
            // silently skipped until submit.
            if(EmailUtils.isEmail(getUsernameEditText().getText().toString())){
                // The request carries just the email as the username.
                UserEntity user = new UserEntity(getUsernameEditText().getText().toString());
                sendRequest("sys/checkForgetUserName",user,ForgetEmailActivity.this);
            }
        }

    }

    private void onConfirmFocusChange(View v, boolean hasFocus){
        // This only warns; onSubmitClick blocks a mismatch again before sending.
        if(!hasFocus && !passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
            ToastUtils.showToast(this, getResources().getString(R.string.forget_pwd_notmatch));
        }
    }

    private void onSubmitClick(View v) {
        // The email check comes first, so an empty or malformed username both toast the username
        // hint and stop here.
        if(!EmailUtils.isEmail(getUsernameEditText().getText().toString())){
            ToastUtils.showToast(this, getUsernameEditText().getHint());
            return;
        }
        if(TextUtils.isEmpty(passwordEditText.getText().toString())){
            ToastUtils.showToast(this, passwordEditText.getHint());
            return;
        }

        // PasswordUtils.isValidPassword sets the password rule, and the toast describes the
        // required format.
        if(!PasswordUtils.isValidPassword(passwordEditText.getText().toString())){
            ToastUtils.showToast(this, "密码长度8到12位且包含大写、小写、数字");
            return;
        }

        if(TextUtils.isEmpty(confirmPasswordEditText.getText())){
            ToastUtils.showToast(this, confirmPasswordEditText.getHint());
            return;
        }
        // The passwords must match exactly as strings, with no trimming.
        if(!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
            ToastUtils.showToast(this, getResources().getString(R.string.forget_pwd_notmatch));
            return;
        }

        if(TextUtils.isEmpty(codeEditText.getText())){
            ToastUtils.showToast(this, codeEditText.getHint());
            return;
        }

        // UserForgetEmailEntity carries the code and its id instead of the SMS fields used by the
        // phone flow.
        UserForgetEmailEntity user = new UserForgetEmailEntity();
        user.setUserName(getUsernameEditText().getText().toString());
        user.setUserPwd(passwordEditText.getText().toString());
        user.setEmailCode(codeEditText.getText().toString());
        // getEmailId from the base class links the typed code to the email that was sent.
        user.setEmailCodeId(getEmailId());
        sendRequest("sys/emailforget",user, this);
    }

    @Override
    public void initView() {
        // This screen uses R.layout.forgetemail.
        setContentView(R.layout.forgetemail);

    }
}
