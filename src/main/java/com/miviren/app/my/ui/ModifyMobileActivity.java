/*
 * Changes the user's mobile number in three steps. Typing an 11-character number triggers an
 * existMobile lookup, and its count enables or disables the send button. The send button opens the
 * SMS code dialog, and submit posts the number, the inherited SMS id and the typed code to
 * updateMobile. Replies arrive in onRequestSuccess, which dispatches on the request path and moves
 * all view changes onto the UI thread. The number field, send button and dialog are registered
 * with the inherited code screen in initCodeView, while the code field is looked up in onCreate.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.component.SmsCodeDialog;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.SmsCodeActivity;
import com.miviren.app.my.entity.UserEntity;
import com.google.gson.reflect.TypeToken;

import app.util.ToastUtils;

import java.lang.reflect.Type;

public class ModifyMobileActivity extends SmsCodeActivity {
    /**
     * Holds the SMS code typed by the user; submitMobileChange reads it and onCodeSent focuses it.
     */
    private EditText                 smsCodeEt;
    private Button                   submitBtn;

    /**
     * The result must be a non-null Boolean, because it is unboxed and a null result throws.
     */
    private void showUpdateResult(final CommonEntity<Boolean> commonEntity) {
        if (commonEntity.getResult()) {
            ToastUtils.show(getActivity(), "\u66f4\u65b0\u6210\u529f");
        } else {
            ToastUtils.show(getActivity(), "\u66f4\u65b0\u5931\u8d25");
        }
    }

    /**
     * Parses the existMobile reply as an integer count. A count above zero, e.g. 1, means the
     * number is already used, so a toast is shown and the send button is greyed and disabled. A
     * count of 0 restores the normal shape and enables the button.
     */
    private void applyMobileExistResult(final String json) {
        Type jsonType = new TypeToken<CommonEntity<Integer>>() {}.getType();
        CommonEntity<Integer> data = getGson().fromJson(json, jsonType);

        if (data.getResult() > 0) {
            ToastUtils.show(getActivity(), "\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u4f7f\u7528");
            getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
            getSendButton().setEnabled(false);
        } else {
            getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_shape));
            getSendButton().setEnabled(true);
        }
    }

    /**
     * Opens the SMS code dialog registered in initCodeView; this handler posts no request itself.
     */
    private void onSendCodeClick(final View view) {
        getSmsCodeDialog().show();
    }

    private void onSubmitClick(final View view) {
        submitMobileChange();
    }

    /**
     * Checks the number first and then the code, toasting the hint of the first empty field and
     * stopping there. Only when both are filled does it build a UserEntity from the number, the
     * inherited SMS id and the code and post it to updateMobile.
     */
    private void submitMobileChange() {
        if (TextUtils.isEmpty(getUsernameEditText().getText().toString())) {
            ToastUtils.show(getActivity(), getUsernameEditText().getHint());
            return;
        }

        if (TextUtils.isEmpty(smsCodeEt.getText().toString())) {
            ToastUtils.show(getActivity(), smsCodeEt.getHint());
            return;
        }

        UserEntity ue = new UserEntity(getUsernameEditText().getText().toString(), getSmsId(), smsCodeEt.getText().toString());
        sendRequest("sys/user/updateMobile", ue, getActivity());
    }

    @Override
    public void onCodeSent() {
        // Keeps the inherited handling, then moves focus to the code field so the user can type
        // the code straight away.
        super.onCodeSent();
        smsCodeEt.requestFocus();
    }

    @Override
    public void initCodeView() {

        submitBtn = findViewById(R.id.submitBtn);

        setUsernameEditText(findViewById(R.id.mobileet));

        setSmsCodeDialog(new SmsCodeDialog(this));

        setSendButton(findViewById(R.id.sendBtn));
        // The send button starts disabled and grey, so no code can be requested until an
        // existMobile reply with a zero count enables it.
        getSendButton().setEnabled(false);
        getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
        getSendButton().setOnClickListener((View view) -> onSendCodeClick(view));

        submitBtn.setOnClickListener((View view) -> onSubmitClick(view));

        getUsernameEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = getUsernameEditText().getText().toString();
                // Only an 11-character value starts the lookup. Any other length, e.g. 10 digits
                // after a deletion, returns here and leaves the button in whatever state the last
                // reply set.
                if (mobile.length() != 11) {
                    return;
                }
                UserEntity user = new UserEntity();
                user.setUserMobile(mobile);

                sendRequest("sys/user/existMobile", user, getActivity());
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.mobilechange);
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, CommonEntity commonEntity, Activity activity) {
        // The inherited handling runs first. Both replies are parsed on the calling thread, and
        // the toasts and button changes are posted to the UI thread.
        super.onRequestSuccess(requestUrl, response, commonEntity, activity);
        if ("sys/user/updateMobile".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<Boolean>>() {}.getType();
            CommonEntity<Boolean> data = getGson().fromJson(response, jsonType);

            getActivity().runOnUiThread(() -> {
                showUpdateResult(data);
            });
        }

        if ("sys/user/existMobile".equals(requestUrl)) {
            Log.e("@@@@11", response);
            getActivity().runOnUiThread(() -> {
                applyMobileExistResult(response);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadTitle("\u53d8\u66f4\u624b\u673a\u53f7");

        smsCodeEt = findViewById(R.id.smscodeet);

    }

}
