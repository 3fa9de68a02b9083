/*
 * Changes the account's email, which also serves as its user name, using an emailed code. When the
 * email field loses focus with a valid address, that address goes to the user-name check. A reply
 * of 1 means the address is taken and disables the send-code button; any other value enables it.
 * The send button shows the EmailCodeDialog, and once the code is sent, focus moves to the code
 * field. Submit checks the email and code and posts them with the code ID. On success the stored
 * session user takes the new name, and a dialog closes the screen when confirmed.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.component.EmailCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.EmailCodeActivity;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.my.entity.UserForgetEmailEntity;
import com.google.gson.reflect.TypeToken;

import app.common.SessionStore;
import app.util.EmailUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;

public class ModifyEmailActivity extends EmailCodeActivity {
    private EditText codeEditText;
    private Button submitButton;
    private TextView titleTextView;


    /**
     * Runs on the UI thread. A failed reply changes nothing, so the send button keeps its last
     * state.
     */
    private void checkEmailAvailable(String message) {
        Type type = new TypeToken<CommonEntity<Integer>>() {
        }.getType();
        CommonEntity<Integer> r = getGson().fromJson(message, type);
        if (r.isSuccess()) {
            // The Integer result is unboxed for the comparison: 1 disables sending, while 0 or any
            // other value enables it.
            if (r.getResult() == 1) {
                ToastUtils.show(ModifyEmailActivity.this, getResources().getString(R.string.acct_exist));
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_disable_shape));
                getSendButton().setClickable(false);
            } else {
                getSendButton().setBackground(getResources().getDrawable(R.drawable.button_shape));
                getSendButton().setClickable(true);
            }
        }
    }

    /**
     * The dialog's only button calls finishOnConfirm, which ends the activity.
     */
    private void showChangeSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.email_modify_success));
        builder.setPositiveButton("确定", (dialog, which) -> finishOnConfirm(dialog, which));
        builder.show();
    }

    /**
     * Only shows the dialog that initCodeView created.
     */
    private void showCodeDialog(View view) {
        getEmailCodeDialog().show();
    }

    private void finishOnConfirm(DialogInterface dialog, int i) {
        getActivity().finish();
    }

    private void submitEmailChange(View view) {
        // The email format is checked again here, because the focus check runs only when the field
        // loses focus.
        if (!EmailUtils.isEmail(getUsernameEditText().getText().toString())) {
            ToastUtils.show(ModifyEmailActivity.this, getUsernameEditText().getHint());
            return;
        }
        if (TextUtils.isEmpty(codeEditText.getText())) {
            ToastUtils.show(ModifyEmailActivity.this, codeEditText.getHint());
            return;
        }
        UserForgetEmailEntity forgetEmail = new UserForgetEmailEntity();
        forgetEmail.setUserName(getUsernameEditText().getText().toString());
        forgetEmail.setEmailCode(codeEditText.getText().toString());
        // The code and the ID from getEmailId are sent together, so the server can match the code
        // to its send.
        forgetEmail.setEmailCodeId(getEmailId());
        sendRequest("sys/user/updateEmail", forgetEmail, this);
    }

    private void onUserNameFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //不用处理
        } else {
            // A blank field shows the hint when it loses focus. A non-blank but invalid address
            // sends nothing and gets no message until submit.
            if (TextUtils.isEmpty(getUsernameEditText().getText())) {
                ToastUtils.show(ModifyEmailActivity.this, getUsernameEditText().getHint());
                return;
            }
            if (EmailUtils.isEmail(getUsernameEditText().getText().toString())) {
                UserEntity userEntity = new UserEntity(getUsernameEditText().getText().toString());
                // The reply is handled in checkEmailAvailable, where a result of 1 means the
                // address already belongs to an account.
                sendRequest("sys/checkForgetUserName", userEntity, this);
            }
        }
    }

    @Override
    public void onCodeSent() {
        // The base behaviour runs first, then focus moves to the code field for typing.
        super.onCodeSent();
        codeEditText.requestFocus();
    }

    @Override
    public void initCodeView() {
        // Hands the send button, email field and dialog to the base class through its setters.
        // onCreate later attaches a listener to getUsernameEditText(), so it relies on this having
        // run by then.
        setSendButton((Button) findViewById(R.id.sendBtn));
        setUsernameEditText((EditText) findViewById(R.id.usernameet));
        getSendButton().setOnClickListener(v -> showCodeDialog(v));
        setEmailCodeDialog(new EmailCodeDialog(this));
    }

    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        super.onRequestSuccess(url, message, result, activity);
        // The check result changes the send button, so it is applied on the UI thread.
        if ("sys/checkForgetUserName".equals(url)) {
            Log.e("@@@@", message);
            runOnUiThread(() -> {
                checkEmailAvailable(message);
            });
        }
        if ("sys/user/updateEmail".equals(url)) {
            // The stored user takes the new address, which is now the account's user name.
            UserEntity userEntity = SessionStore.getUser(activity);
            userEntity.setUserName(getUsernameEditText().getText().toString());
            SessionStore.saveUser(userEntity, activity);
            // The dialog is shown after the session user is saved, so closing the screen leaves
            // the new name stored.
            runOnUiThread(() -> showChangeSuccess());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These ids come from the modifyemail layout that initView sets.
        codeEditText = findViewById(R.id.forget_codeEt);
        submitButton = findViewById(R.id.forget_submitBtn);
        titleTextView = findViewById(R.id.headtitletv);
        titleTextView.setText(getResources().getString(R.string.modify_email));
        submitButton.setOnClickListener(v -> submitEmailChange(v));
        getUsernameEditText().setOnFocusChangeListener((v, h) -> onUserNameFocusChange(v, h));
    }

    @Override
    public void initView() {
        setContentView(R.layout.modifyemail);
    }


}
