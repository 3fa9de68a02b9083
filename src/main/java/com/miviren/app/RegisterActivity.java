/*
 * Registers a new account with a mobile number, password, organisation name and SMS code. The base
 * class provides the send button, the number field, the code dialog and the id of the sent code.
 * This class adds two gates: the register button stays disabled until the agreement box is ticked,
 * and the send button stays disabled until a name check reports the number unused. Leaving the
 * number field triggers that check, and its reply sets nameAvailable. A successful registration
 * stores the session and leads to the project form.
 */
package com.miviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.component.SmsCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.common.SmsCodeActivity;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.pro.ui.ProjectFormActivity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.common.SessionStore;

import app.util.EmailUtils;
import app.util.PasswordUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends SmsCodeActivity {

    private TextView titleView;
    private EditText smsCodeInput;
    private PasswordLine passwordInput;
    private EditText companyInput;
    private LoadingButton registerButton;
    private TextView agreementView;
    private ImageView checkImageView;
    /**
     * Flipped by the check image and kept in step with whether registerButton is enabled.
     */
    private boolean agreed = false;
    /**
     * Set only by the checkName reply; true when no account uses the number.
     */
    public boolean nameAvailable = false;


    @Override
    public void initView() {
        setContentView(R.layout.register);
    }

    @Override
    public void initCodeView() {
        setSendButton(findViewById(R.id.sendBtn));
        // The mobile field serves as the user name for both the code flow and the registration
        // request.
        setUsernameEditText(findViewById(R.id.mobile_et));
        setSmsCodeDialog(new SmsCodeDialog(this));
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Checks run in this order and stop at the first failure: number format, name
        // availability, empty password, password rule, organisation name, then SMS code.
        boolean isUserName = EmailUtils.isMobile(getUsernameEditText().getText().toString());
        if (!isUserName) {
            ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.mobile_error));
            return;
        }
        if(!this.nameAvailable){
            ToastUtils.showToast(this, "该账号已使用");
            return;
        }
        if(TextUtils.isEmpty(passwordInput.getText())){
            ToastUtils.showToast(this, "请输入密码");
            return;
        }
        boolean isPwd = PasswordUtils.isValidPassword(passwordInput.getText());
        if(!isPwd){
            ToastUtils.showToast(this, "密码长度8到12位且包含大写、小写、数字");
            return;
        }
        if(TextUtils.isEmpty(companyInput.getText().toString())){
            ToastUtils.showToast(this, "组织机构名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
            ToastUtils.showToast(this, "验证码不能为空");
            return;
        }
        UserEntity user = new UserEntity();
        user.setUserName(getUsernameEditText().getText().toString());
        // The number fills both the user name and the mobile, and the organisation name fills both
        // the company and the true name.
        user.setUserPwd(passwordInput.getText().toString());
        user.setUserMobile(getUsernameEditText().getText().toString());
        user.setCompanyName(companyInput.getText().toString());
        user.setTrueName(companyInput.getText().toString());
        user.setSmsCode(smsCodeInput.getText().toString());
        // getSmsId from the base class ties the typed code to the code that was sent.
        user.setVerificationId(getSmsId());
        user.setBrand(getBrand());
        sendRequest("sys/register", user, RegisterActivity.this);
        registerButton.startLoading();
    }

    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    public static String getBrand() {
        // The device brand as reported by the system, sent with the registration.
        return Build.BRAND;
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this::onRegisterClick);
        getSendButton().setOnClickListener(this::onSendCodeClick);
        // The send button starts disabled and is enabled only by a name check that finds no
        // existing account.
        ToastUtils.disableButton(this, getSendButton());
        agreementView.setOnClickListener(this::openPrivacyPolicy);
        checkImageView.setOnClickListener(this::toggleAgreement);
        getUsernameEditText().setOnFocusChangeListener(this::onMobileFocusChange);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.headtitletv);
        titleView.setText("用户注册");
        smsCodeInput = (EditText) findViewById(R.id.codeEt);
        passwordInput = findViewById(R.id.passwordLine);
        companyInput = (EditText) findViewById(R.id.register_company_et);
        registerButton = (LoadingButton) findViewById(R.id.registerBtn);
        agreementView = findViewById(R.id.agreementTv);
        checkImageView = findViewById(R.id.loginCheckImage);
        // Stays disabled until the agreement is ticked in toggleAgreement.
        registerButton.setEnabled(false);
    }

    private void showRegisterSuccess() {
        registerButton.loadingSuccessful();
        AlertDialog.Builder builder   =   new AlertDialog.Builder(getActivity());
        builder.setMessage("注册成功!");
        builder.setPositiveButton("确定", this::onSuccessDialogConfirm);
        builder.show();
    }

    private void onCheckNameResult(CommonEntity<Integer> reply) {
        // count is the number of accounts already using the name. A value of 0 marks it available
        // and enables sending; any positive value keeps sending blocked.
        int count = reply.getResult();
        if (count > 0) {
            this.nameAvailable = false;
            ToastUtils.showToast(this, "账号已存在");
        } else {
            this.nameAvailable = true;
            ToastUtils.enableButton(RegisterActivity.this, getSendButton());
        }
    }

    private void onRegisterClick(View v) {
        submitRegister();
    }

    private void onSendCodeClick(View v) {
        if (TextUtils.isEmpty(getUsernameEditText().getText().toString())) {
            ToastUtils.showToast(this, "请输入手机号");
            return;
        }
        getSmsCodeDialog().show();
    }

    private void openPrivacyPolicy(View v) {
        // Opens the privacy agreement in ProtocolActivity, passing its address and title as
        // extras.
        Intent i = new Intent(RegisterActivity.this, ProtocolActivity.class);
        i.putExtra("loadUrl", "https://vendor.example/privacy.html");
        i.putExtra("title", "隐私协议");
        startActivity(i);
    }

    private void toggleAgreement(View v) {
        // The box starts unchecked. The first tap checks it and enables registering, and the next
        // tap unchecks it and disables registering again.
        agreed = !agreed;
        if (agreed) {
            checkImageView.setImageDrawable(getResources().getDrawable(R.drawable.loginchecked));
            registerButton.setEnabled(true);
        }
        if (!agreed) {
            checkImageView.setImageDrawable(getResources().getDrawable(R.drawable.logincheck));
            registerButton.setEnabled(false);
        }
    }

    private void onMobileFocusChange(View v, boolean hasFocus) {
        String mobile = getUsernameEditText().getText().toString();
        InputMethodManager ipManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //屏幕关闭键盘
        ipManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Only when focus leaves does a well-formed number trigger the name check; a malformed one
        // gets an error toast instead. The keyboard is hidden on every focus change.
        if (!hasFocus) {
            if (EmailUtils.isMobile(mobile)) {
                UserEntity user = new UserEntity();
                user.setUserName(mobile);
                user.setUserType(0);
                sendRequest("sys/user/checkName", user, RegisterActivity.this);
            } else {
                ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.mobile_error));
            }
        }
    }

    private void onSuccessDialogConfirm(DialogInterface dialog, int which) {
        Intent intent = new Intent(RegisterActivity.this, ProjectFormActivity.class);
        // The isRegister extra marks the project form as opened right after sign-up. This screen
        // finishes, so back does not return to the registration form.
        intent.putExtra("isRegister", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCodeSent() {
        super.onCodeSent();
        // Once the base class reports the code as sent, focus moves to the code field.
        smsCodeInput.requestFocus();
    }

    @Override
    public void onRequestSuccess(String action, String result, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(action, result, entity, activity);
        if ("sys/register".equals(action)) {
            Type userType = new TypeToken<CommonEntity<UserEntity>>() {}.getType();
            CommonEntity<UserEntity> reply = getGson().fromJson(result, userType);
            // The token and user are saved on the calling thread before the success dialog is
            // posted, so the session exists before the user moves on.
            SessionStore.saveToken(reply.getToken(), this);
            SessionStore.saveUser(reply.getResult(), this);
            runOnUiThread(() -> showRegisterSuccess());
        }
        if ("sys/user/checkName".equals(action)) {
            Type checkNameType = new TypeToken<CommonEntity<Integer>>() {}.getType();
            CommonEntity<Integer> reply = getGson().fromJson(result, checkNameType);
            runOnUiThread(() -> onCheckNameResult(reply));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindListeners uses the views that initViews assigns, and the send button
        // that initCodeView sets.
        initViews();
        bindListeners();
    }
}
