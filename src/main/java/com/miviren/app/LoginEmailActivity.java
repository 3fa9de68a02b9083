/*
 * Lets a user sign in with an email address and a one-time code. The base class supplies the send
 * button, the address field, the code dialog and the id of the sent code, and this class wires up
 * the login button and the other sign-in icons. Pressing login checks the address and code, posts
 * them to the login endpoint and starts the button's spinner. The reply comes back through
 * onRequestSuccess, is parsed on the calling thread and is passed to onLoginResult on the UI
 * thread, which stores the session and opens the main tabs on success.
 */
package com.miviren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.component.EmailCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.common.EmailCodeActivity;
import com.miviren.app.my.entity.LoginEmailEntity;
import com.miviren.app.my.entity.UserEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.common.SessionStore;

import app.util.Constants;
import app.util.EmailUtils;
import app.util.ToastUtils;

/**
 * 邮箱登录
 *
 */
public class LoginEmailActivity extends EmailCodeActivity {

    private TextView titleView;
    /**
     * Holds the code the user types once it has been sent; onCodeSent moves focus here.
     */
    private EditText codeInput;
    private LoadingButton loginButton;

    @Override
    public void initView() {
        setContentView(R.layout.loginemail);
    }

    @Override
    public void initCodeView() {
        // Hands the base class the views it drives for sending codes; the email field also serves
        // as the login user name.
        setSendButton(findViewById(R.id.sendBtn));
        setUsernameEditText(findViewById(R.id.username_et));
        setEmailCodeDialog(new EmailCodeDialog(this));
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // Checks run in order and stop at the first failure with a toast, so the request is sent
        // only when the address is well formed and the code field is not empty.
        boolean isEmail = EmailUtils.isEmail(getUsernameEditText().getText().toString());
        if (!isEmail) {
            ToastUtils.showToast(LoginEmailActivity.this, getResources().getString(R.string.email_error));
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtils.showToast(LoginEmailActivity.this, "验证码不能为空");
            return;
        }
        LoginEmailEntity user = new LoginEmailEntity();
        user.setUserName(getUsernameEditText().getText().toString());
        // getEmailId comes from the base class and identifies the code that was sent, so the
        // server can match it with the typed code.
        user.setEmailCodeId(getEmailId());
        user.setEmailCode(codeInput.getText().toString());
        sendRequest("pro/prouser/doLoginEmail", user, this);
        // The spinner starts after the request is queued and is stopped in onLoginResult.
        loginButton.startLoading();
    }

    private void bindListeners() {
        // Must run after initViews and initCodeView, since it uses loginButton and the base
        // class's send button and email field.
        loginButton.setOnClickListener(this::onLoginClick);
        getSendButton().setOnClickListener(this::onSendCodeClick);
        getUsernameEditText().setOnFocusChangeListener(this::onEmailFocusChange);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.headtitletv);
        titleView.setText(getResources().getString(R.string.emaillogin_title));
        codeInput = (EditText) findViewById(R.id.codeEt);
        loginButton = (LoadingButton) findViewById(R.id.loginBtn);
        ImageView pwdImageView = (ImageView) findViewById(R.id.pwdlogin);
        pwdImageView.setOnClickListener(this::onPwdLoginClick);
        ImageView wxImageView = (ImageView) findViewById(R.id.wxlogin);
        wxImageView.setOnClickListener(this::onWxLoginClick);
    }

    private void onLoginResult(CommonEntity<UserEntity> result) {
        if (result.isSuccess()) {
            // The token and user are stored before MainTabActivity starts, because that activity
            // reads the saved user's status in its onCreate. This activity then finishes, so back
            // does not return to the login form.
            SessionStore.saveToken(result.getToken(), LoginEmailActivity.this);
            SessionStore.saveUser(result.getResult(), LoginEmailActivity.this);
            Intent intent = new Intent(LoginEmailActivity.this, MainTabActivity.class);
            Bundle bundle = new Bundle();
            // The bundle is empty, so no extras reach the main tabs.
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            // 登录失败，重新启用按钮
            loginButton.setClickable(true);
        }
        // Runs for both outcomes and ends the spinner.
        loginButton.loadingSuccessful();
    }

    private void onLoginClick(View v) {
        submitLogin();
    }

    private void onSendCodeClick(View v) {
        // An empty field shows its own hint text as the toast; only a non-empty field opens the
        // code dialog.
        if (TextUtils.isEmpty(getUsernameEditText().getText().toString())) {
            ToastUtils.showToast(this, getUsernameEditText().getHint());
            return;
        }
        getEmailCodeDialog().show();
    }

    private void onEmailFocusChange(View v, boolean hasFocus) {
        String email = getUsernameEditText().getText().toString();
        // The keyboard is hidden on every focus change, both gaining and losing focus. When focus
        // leaves, a malformed address gets an error toast.
        InputMethodManager ipManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //屏幕关闭键盘
        ipManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        if (!hasFocus) {
            if (EmailUtils.isEmail(email)) {
                UserEntity user = new UserEntity();
                user.setUserName(email);
                user.setUserType(0);
            } else {
                ToastUtils.showToast(LoginEmailActivity.this, getResources().getString(R.string.email_error));
            }
        }
    }

    private void onPwdLoginClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void onWxLoginClick(View v) {
        // 判断是否安装了微信客户端
        if (!Constants.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(getActivity(), "您还未安装微信客户端");
            return ;
        }
         //发送授权请求
        SendAuth.Req req = new SendAuth.Req();
        // The fixed scope and state strings are sent unchanged through the shared API instance in
        // Constants; nothing here waits for the reply.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        Constants.wxApi.sendReq(req);
    }

    @Override
    public void onCodeSent() {
        super.onCodeSent();
        // Once the base class reports the code as sent, focus jumps to the code field so the user
        // can type it straight away.
        codeInput.requestFocus();
    }

    @Override
    public void onRequestSuccess(String action, String result, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(action, result, entity, activity);
        // Only the login action is handled here. The TypeToken keeps the generic type, so
        // getResult yields a UserEntity, and the UI work is posted to the main thread.
        if("pro/prouser/doLoginEmail".equals(action)){
            CommonEntity<UserEntity> reply = getGson().fromJson(result, new TypeToken<CommonEntity<UserEntity>>(){}.getType());
            runOnUiThread(() -> onLoginResult(reply));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindListeners uses the fields that initViews assigns.
        initViews();
        bindListeners();
    }
}
