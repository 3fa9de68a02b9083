/*
 * Adds a company member to a project with a chosen role. onCreate posts two requests, one for the
 * member list and one for the project roles. handleResponse runs its work on the UI thread,
 * branches on the url, inserts a placeholder at index 0 of each list and attaches the list to its
 * spinner. Submit rejects index 0 in either spinner, then posts pro/prouser/doInsert with the user
 * id, the role id and the projectId extra. The insert reply opens a dialog: "yes" resets both
 * spinners to their placeholders, "no" sets the PROUSER_ADD result and finishes.
 */
package com.miviren.app.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.util.ToastUtils;

import com.miviren.app.R;
import com.miviren.app.base.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.pro.entity.CompanyUserEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.my.entity.RoleEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class ProUserCreateActivity extends BaseActivity {

    private Button submitBtn;

    private NiceSpinner userSpinner;

    private NiceSpinner roleSpinner;

    /**
     * Filled from the server reply, with a placeholder entry at index 0.
     */
    private List<CompanyUserEntity> members;

    private List<RoleEntity> roles;

    /**
     * The same text is used both as the member placeholder and as the toast shown when no member
     * is picked.
     */
    private final String memberHint = "请选择成员";

    private final String roleHint = "请选择角色";


    @Override
    public void handleResponse(final String url, final String json, CommonEntity commonEntity, final Activity activity) {
        super.handleResponse(url, json, commonEntity, activity);
        // The whole dispatch runs on the UI thread because every branch touches spinners or builds
        // a dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("sys/company/toProUsers".equals(url)) {
                    final Type type = new TypeToken<CommonEntity<List<CompanyUserEntity>>>() {
                    }.getType();
                    CommonEntity<List<CompanyUserEntity>> result = getGson().fromJson(json, type);
                    members = result.getResult();
                    // The placeholder at index 0 is what makes the index-0 check in the submit
                    // listener mean "nothing chosen".
                    members.add(0, new CompanyUserEntity("请选择成员"));
                    userSpinner.attachDataSource(members);
                }
                if ("sys/role/project".equals(url)) {
                    final Type type = new TypeToken<CommonEntity<List<RoleEntity>>>() {
                    }.getType();
                    CommonEntity<List<RoleEntity>> result = getGson().fromJson(json, type);
                    roles = result.getResult();
                    // The role placeholder has a null id; the index-0 check keeps it from being
                    // submitted.
                    roles.add(0, new RoleEntity(null, "请选择角色"));
                    roleSpinner.attachDataSource(roles);
                }
                if ("pro/prouser/doInsert".equals(url)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("是否继续新增成员?");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting to the placeholders forces new picks for the next member,
                            // while the loaded lists stay attached.
                            userSpinner.setSelectedIndex(0);
                            roleSpinner.setSelectedIndex(0);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result code tells the caller that members were added before this
                            // screen closes.
                            getActivity().setResult(ResultEnum.PROUSER_ADD.getCode());
                            getActivity().finish();
                        }
                    });
                    builder.show();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prousercreate);
        setHeadTitle("创建成员");
        showHeadTitle(); bindBackButton();
        userSpinner = (NiceSpinner) findViewById(R.id.userns);
        roleSpinner = (NiceSpinner) findViewById(R.id.rolens);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // The two list requests are independent; each reply is recognised by its url, so they can
        // arrive in either order.
        postRequest("sys/company/toProUsers", null, this);
        postRequest("sys/role/project", null, this);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the placeholder inserted in handleResponse, so this rejects a submit
                // with no member picked.
                if (userSpinner.getSelectedIndex() == 0) {
                    ToastUtils.showToast(getActivity(), memberHint);
                    return;
                }
                if (roleSpinner.getSelectedIndex() == 0) {
                    ToastUtils.showToast(getActivity(), roleHint);
                    return;
                }
                // The project id is read from the launching intent at click time; getStringExtra
                // returns null when the extra is absent.
                String projectId =getIntent().getStringExtra("projectId");
                // The casts assume the selected items are the entities loaded in handleResponse, not the
                // placeholder.
                CompanyUserEntity memberEntity = (CompanyUserEntity)userSpinner.getSelectedItem();
                RoleEntity roleEntity = (RoleEntity)roleSpinner.getSelectedItem();
                // The member is sent by its related user id, not by the company-user entry itself.
                ProUsertEntity proUsertEntity = new ProUsertEntity(memberEntity.getRelateUserId(), roleEntity.getId(), projectId);
                postRequest("pro/prouser/doInsert", proUsertEntity, getActivity());
            }
        });
    }
}
