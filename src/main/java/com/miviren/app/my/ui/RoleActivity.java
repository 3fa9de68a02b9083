/*
 * Creates or edits one role. onCreate reads an optional RoleEntity and a roleIsPro flag from the
 * intent, and when a role is present it fills the form from it. The submit listener posts doUpdate
 * with the role's id, or doInsert when there is no role. The loading button follows the request:
 * it starts on submit, fails in onRequestFail and succeeds on the UI thread in onRequestSuccess,
 * which then shows the inherited success prompt. onPositiveAction sets a result code chosen by the
 * project flag and closes the screen.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.RoleEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.util.ToastUtils;

public class RoleActivity extends BaseActivity {
    private EditText     titleEt;
    private EditText     contentEt;
    private CheckBox     statusCheckBox;
    private LoadingButton   submitBtn;
    private RoleEntity role;
    /**
     * Project flag sent with the role. It starts from the roleIsPro extra and is overwritten by an
     * existing role's own flag.
     */
    private Boolean      isPro  = false;
    /**
     * Gives the checkbox its initial state for a new role; on each submit it is refreshed from the
     * checkbox.
     */
    private Boolean      status = true;

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the name is required. An empty remark is sent as an empty string.
            if (TextUtils.isEmpty(titleEt.getText())) {
                ToastUtils.show(RoleActivity.this, titleEt.getHint());
                return;
            }

            status = statusCheckBox.isChecked();

            RoleEntity roleEntity = new RoleEntity(titleEt.getText().toString(),
                    contentEt.getText().toString(), isPro, status);

            String url;
            // An existing role keeps its id, so the server updates it rather than adding a second
            // role with the same name.
            if (role != null) {
                roleEntity.setId(role.getId());
                url = "sys/role/doUpdate";
            } else {
                url = "sys/role/doInsert";
            }

            sendRequest(url, roleEntity, RoleActivity.this);
            submitBtn.startLoading();
        }
    };

    private void onSubmitFinished() {

        submitBtn.loadingSuccessful();
        showSubmitSuccess();
    }

    @Override
    public void onPositiveAction() {
        super.onPositiveAction();

        // The code is ROLE_PRO or ROLE_SYS, so RoleListActivity can hand the result to the tab of
        // the same kind for reloading.
        getActivity().setResult((isPro ? ResultEnum.ROLE_PRO.getCode() : ResultEnum.ROLE_SYS.getCode()));
        getActivity().finish();
    }

    @Override
    public void onRequestFail(String requestUrl) {
        super.onRequestFail(requestUrl);
        // Only the two submit requests stop the button's spinner; other failures are left to the
        // inherited handling.
        if ("sys/role/doInsert".equals(requestUrl) ||
                "sys/role/doUpdate".equals(requestUrl)) {
            submitBtn.loadingFailed();
        }
    }

    @Override
    public void onRequestSuccess(final String requestUrl, final String response, final CommonEntity commonEntity,
                                 final Activity activity) {
        super.onRequestSuccess(requestUrl, response, commonEntity, activity);
        if ("sys/role/doInsert".equals(requestUrl) || "sys/role/doUpdate".equals(requestUrl)) {
            activity.runOnUiThread(() -> {
                onSubmitFinished();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.role_title));
        titleEt = findViewById(R.id.titleet);
        contentEt = findViewById(R.id.contentEt);
        statusCheckBox = findViewById(R.id.statusCheckBox);
        statusCheckBox.setChecked(status);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitListener);

        role = (RoleEntity) getIntent().getSerializableExtra("role");

        isPro = getIntent().getBooleanExtra("roleIsPro", false);

        if (role != null) {
            setHeadTitle(role.getRoleName());

            titleEt.setText(role.getRoleName());
            contentEt.setText(role.getRemark());
            statusCheckBox.setChecked(role.getStatus());
            isPro = role.getIsProject();

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.role);

    }

}
