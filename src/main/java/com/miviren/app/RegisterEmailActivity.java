/*
 * Runs email sign-up: the user enters an email, a password, a company name and an emailed code,
 * and must tick an agreement before registering. When the email field loses focus, a checkName
 * request checks the address. Only a free address unlocks the send-code button and sets the
 * availability flag that submitRegister requires. A successful sign-up stores the returned token
 * and user, shows a confirmation dialog and moves on to the project form. Server replies arrive in
 * onRequestSuccess, and the UI work for them is posted with runOnUiThread.
 */
package com.miviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.component.EmailCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.common.EmailCodeActivity;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.UserEmailEntity;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.pro.ui.ProjectFormActivity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.common.SessionStore;
import app.util.EmailUtils;
import app.util.PasswordUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.Objects;

public class RegisterEmailActivity extends EmailCodeActivity {
    private LoadingButton registerButton;
    private TextView titleView;
    private EditText codeEdit;
    private EditText companyEdit;
    /**
     * Flipped by each tap on the check image; while false the register button stays disabled.
     */
    private boolean agreed = false;
    private TextView agreementView;
    private ImageView checkImage;
    private PasswordLine passwordLine;
    /**
     * Starts false and is set true only by a checkName reply reporting no existing account.
     */
    public boolean emailAvailable = false;

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: email format,
     * availability, password present, password rule, company, then code. The request is sent only
     * when all of them pass.
     */
    private void submitRegister() {
        if (!EmailUtils.isEmail(getUsernameEditText().getText().toString())) {
            ToastUtils.show(this, getResources().getString(R.string.email_error));
            return;
        }
        if (!emailAvailable) {
            ToastUtils.show(this, "该账号已使用");
            return;
        }
        if(TextUtils.isEmpty(passwordLine.getText())) {
            ToastUtils.show(this, "请输入密码");
             return;
        }
        // requireNonNull is safe here because the empty check just above has already returned for
        // an empty password.
        if(!PasswordUtils.isValidPassword(Objects.requireNonNull(passwordLine.getText()))) {
            ToastUtils.show(this, "密码长度8到12位且包含大写、小写、数字");
            return;
        }
        if(TextUtils.isEmpty(companyEdit.getText().toString())) {
            ToastUtils.show(this, companyEdit.getHint());
            return;
        }
        if(TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.show(this, "验证码不能为空");
            return;
        }
        UserEmailEntity user = new UserEmailEntity();
        user.setUserName(getUsernameEditText().getText().toString());
        user.setUserPwd(passwordLine.getText().toString());
        // The code id comes from the base class and ties this registration to the email code that
        // was sent earlier.
        user.setEmailCodeId(getEmailId());
        user.setTrueName(companyEdit.getText().toString());
        user.setEmailCode(codeEdit.getText().toString());
        // Loading starts after the request is sent; showRegisterSuccess later turns it into the
        // success state.
        this.sendRequest("sys/emailregister", user, this);
        registerButton.startLoading();
    }

    @Override
    public void initView() {
        setContentView(R.layout.registeremail);
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this::onRegisterClick);
        getSendButton().setOnClickListener(this::onSendCodeClick);
        // The send button starts disabled (after its listener, which would make it clickable) and is
        // enabled only after checkName reports the email is free.
        ToastUtils.disableButton(this, getSendButton());
        agreementView.setOnClickListener(this::onPrivacyClick);
        checkImage.setOnClickListener(this::onAgreementToggle);
        getUsernameEditText().setOnFocusChangeListener(this::onEmailFocusChange);
    }

    /**
     * The register button starts disabled and is enabled only through onAgreementToggle, so a form
     * cannot be submitted before the agreement is ticked.
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.headtitletv);
        titleView.setText(getResources().getString(R.string.register_register));
        codeEdit = (EditText)findViewById(R.id.codeEt);
        passwordLine = (PasswordLine)findViewById(R.id.register_password_et);
        passwordLine.setHint(getResources().getString(R.string.register_pwd));
        companyEdit = (EditText)findViewById(R.id.register_company_et);
        registerButton = (LoadingButton)findViewById(R.id.registerBtn);
        agreementView = (TextView) findViewById(R.id.agreementTv);
        checkImage = (ImageView)findViewById(R.id.loginCheckImage);
        registerButton.setEnabled(false);
    }

    private void showRegisterSuccess() {
        registerButton.loadingSuccessful();
        AlertDialog.Builder successDialog = new AlertDialog.Builder(this.getActivity());
        successDialog.setMessage(this.getResources().getString(R.string.register_success));
        successDialog.setPositiveButton("确定", this::onSuccessConfirm);
        successDialog.show();
    }

    /**
     * A count above 0 means the address is already registered. The flag stays as it was and the
     * send button stays disabled. For example, a result of 1 gives the account-exists toast, and 0
     * enables sending.
     */
    private void onCheckNameResult(CommonEntity<Integer> result) {
        if (result.getResult() > 0) {
            ToastUtils.show(this, this.getString(R.string.acct_exist));
        } else {
            emailAvailable =true;
            ToastUtils.enableButton(this, getSendButton());
        }
    }

    private void onRegisterClick(View v) {
        submitRegister();
    }

    /**
     * Only checks that the email field is not empty before opening the code dialog; the email
     * format was already checked when the field lost focus.
     */
    private void onSendCodeClick(View v) {
        if (TextUtils.isEmpty(getUsernameEditText().getText().toString())) {
            ToastUtils.show(this, getUsernameEditText().getHint());
            return;
        }
        this.getEmailCodeDialog().show();
    }

    private void onPrivacyClick(View v) {
        Intent agreementIntent = new Intent(this, ProtocolActivity.class);
        agreementIntent.putExtra("loadUrl", "https://project.example/privacy.html");
        agreementIntent.putExtra("title", "隐私协议");
        startActivity(agreementIntent);
    }

    /**
     * The two ifs are mutually exclusive on the newly toggled value, so the icon and the button's
     * enabled state always change together.
     */
    private void onAgreementToggle(View v) {
        agreed = !agreed;
        if(agreed) {
            checkImage.setImageDrawable(getResources().getDrawable(R.drawable.loginchecked));
            registerButton.setEnabled(true);
        }
        if(!agreed) {
            checkImage.setImageDrawable(getResources().getDrawable(R.drawable.logincheck));
            registerButton.setEnabled(false);
        }
    }

    // When the email field loses focus, ask the server whether the account name is taken
    private void onEmailFocusChange(View v, boolean hasFocus) {
        String email = getUsernameEditText().getText().toString();
        // The soft keyboard is hidden on every focus change, whether the field gains or loses
        // focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        if (!hasFocus) {
            if (EmailUtils.isEmail(email)) {
                UserEntity userEntity = new UserEntity();
                userEntity.setUserName(email);
                // User type 0 is sent with the name so the server checks the name for that type.
                userEntity.setUserType(0);
                this.sendRequest("sys/user/checkName", userEntity, this);
            }
            else {
                ToastUtils.show(this, getResources().getString(R.string.email_error));
            }
        }
    }

    /**
     * The project form is told it was opened from registration, and this activity finishes so Back
     * does not return to the sign-up form.
     */
    private void onSuccessConfirm(DialogInterface dialog, int which) {
        Intent intent = new Intent(RegisterEmailActivity.this, ProjectFormActivity.class);
        intent.putExtra("isRegister", true);
        RegisterEmailActivity.this.startActivity(intent);
        RegisterEmailActivity.this.finish();
    }

    /**
     * Moves focus to the code field once a code has been sent, so the user can type it in
     * directly.
     */
    @Override
    public void onCodeSent() {
        super.onCodeSent();
        codeEdit.requestFocus();
    }

    /**
     * Gives the base email-code activity the send button, the email field and the dialog it uses
     * to send the code.
     */
    @Override
    public void initCodeView() {
        setSendButton((Button)this.findViewById(R.id.sendBtn));
        setUsernameEditText((EditText)this.findViewById(R.id.mobile_et));
        setEmailCodeDialog(new EmailCodeDialog(this));
    }

    /**
     * The base handler runs first, then the URL chooses the branch. Each branch parses the raw
     * response text with its own generic type and posts any UI work with runOnUiThread.
     */
    @Override
    public void onRequestSuccess(String url, String responseText, CommonEntity result, Activity act)
    {
        super.onRequestSuccess(url, responseText, result, act);
        if("sys/emailregister".equals(url))
        {
            Type type = new TypeToken<CommonEntity<UserEntity>>() {}.getType();
            CommonEntity<UserEntity> reply = this.getGson().fromJson(responseText, type);
            SessionStore.saveToken(reply.getToken(), this);
            SessionStore.saveUser(reply.getResult(), this);
            runOnUiThread(this::showRegisterSuccess);
        }
        if("sys/user/checkName".equals(url))
        {
            Type type = new TypeToken<CommonEntity<Integer>>() {}.getType();
            CommonEntity<Integer> resultCheck = this.getGson().fromJson(responseText, type);
            runOnUiThread(() -> onCheckNameResult(resultCheck));
        }
    }

    /**
     * initViews must run before bindListeners, because the listeners are attached to the views it
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();

    }
}
