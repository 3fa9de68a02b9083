/*
 * A screen for changing the user's mobile number, built on VerifyActivity's SMS-code flow. Typing
 * into the mobile field triggers a server check once the value is exactly 11 characters long, and
 * the response enables the send-code button only when the number is not already in use. Tapping
 * send opens the base class's dialog, and onSmsSent then moves focus to the code field. Submit
 * checks that both fields are filled and posts the number, the SMS token kept by the base class
 * and the entered code. The update response is reported with a toast.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util.ToastUtils;

import com.miviren.app.R;
import com.miviren.app.base.VerifyActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.UserEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MobileActivity extends VerifyActivity {

    private EditText mobileEdit;

    private EditText smsCodeEdit;

    private Button submitButton;

    private Button sendButton;

    @Override
    public void onSmsSent() {
        super.onSmsSent();
        smsCodeEdit.requestFocus();//获得焦点
    }

    @Override
    public void handleResponse(String url, String returnContent, final CommonEntity commonEntity, Activity activity) {
        super.handleResponse(url, returnContent, commonEntity, activity);
        if ("sys/user/updateMobile".equals(url)) {
            Type type = new TypeToken<CommonEntity<Boolean>>() {
            }.getType();
            CommonEntity<Boolean> booleanCommonEntity = getGson().fromJson(returnContent, type);
            // The response is parsed again with a Boolean result type, so true and false map to
            // the two toasts.
            if (booleanCommonEntity.getResult()) {
                ToastUtils.showToast(getActivity(), "更新成功");
            } else {
                ToastUtils.showToast(getActivity(), "更新失败");
            }
        }
        if ("sys/user/checkLoginMobile".equals(url)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Here the result arrives untyped, so its string form is parsed as a float and
                    // truncated to an int. For example, 1.0 becomes 1, which is greater than 0, so
                    // the number counts as taken and the send button is disabled. A result of 0
                    // enables it.
                    float result = Float.parseFloat(commonEntity.getResult().toString());
                    if (Float.valueOf(result).intValue() > 0) {
                        ToastUtils.showToast(getActivity(), "该手机号已经使用");
                        getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
                        getSendButton().setEnabled(false);
                    } else {
                        getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_shape));
                        getSendButton().setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilechange);
        setHeadTitle("变更手机号");
        showHeadTitle();
        bindBackButton();
        mobileEdit = (EditText) findViewById(R.id.mobileet);
        smsCodeEdit = (EditText) findViewById(R.id.smscodeet);
        submitButton = (Button) findViewById(R.id.submitBtn);
        sendButton = (Button) findViewById(R.id.sendBtn);
        // The send button and the mobile field are registered with VerifyActivity, and the rest of
        // this class reaches them through getSendButton and getCaptchaInput.
        setSendButton(sendButton);
        setCaptchaInput(mobileEdit);
        // Sending a code starts disabled until the availability check reports the number is free.
        getSendButton().setBackground(getActivity().getResources().getDrawable(R.drawable.button_disable_shape));
        getSendButton().setEnabled(false);
        getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });
        getCaptchaInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = getCaptchaInput().getText().toString();
                // Only a length of exactly 11 triggers the check. Other lengths send nothing and
                // leave the button as it was, so an enabled button stays enabled if a digit is
                // then deleted.
                if (mobile.length() == 11) {
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserMobile(mobile);
                    postRequest("sys/user/checkLoginMobile", userEntity, getActivity());
                }
            }
        });
    }

    /**
     * The mobile field is checked first and then the code field. Each empty field shows its hint,
     * and the update is posted only when both hold text.
     */
    private void submitMobile() {
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            ToastUtils.showToast(getActivity(), mobileEdit.getHint());
        } else if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
            ToastUtils.showToast(getActivity(), smsCodeEdit.getHint());
        } else {
            postRequest("sys/user/updateMobile", new UserEntity(mobileEdit.getText().toString(),getSmsToken(),smsCodeEdit.getText().toString()), getActivity());
        }
    }

}
