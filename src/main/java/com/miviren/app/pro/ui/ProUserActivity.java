/*
 * Lists the members of one project, paged from pro/prouser/doPage using the projectId intent extra
 * and recordStatus 0, and lets the user add a member by picking a company user and a project role.
 * onCreate sends two requests, and their replies, handled on the UI thread in onRequestSuccess,
 * build the user and role pickers and attach them to the read-only inputs. Submit needs both picks
 * before it sends doInsert. The list reloads after an insert or a quit, and the complete button
 * closes the screen with the PRO_CREATE result code.
 */
package com.miviren.app.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.pro.entity.CompanyUserEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.adapter.ProUserListAdapter;
import com.google.gson.reflect.TypeToken;

import app.ui.picker.CompanyUserPickClickListener;
import app.ui.picker.RolePickClickListener;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ProUserActivity extends ListActivity<ProUsertEntity> {

    /**
     * Built only when the sys/company/toProUsers reply arrives and null until then, which is why
     * the submit handler checks it for null.
     */
    private CompanyUserPickClickListener userPicker;

    /**
     * Built only when the sys/role/project reply arrives and null until then, like userPicker.
     */
    private RolePickClickListener rolePicker;

    private EditText userEt;
    private EditText roleEt;
    private Button submitBtn;
    private Button completeBtn;
    private String projectId;


    /**
     * 点击跳转回上一个页面
     *
     * @param view the view
     */
    private void completeAndFinish(View view) {
        // The caller receives PRO_CREATE as the result code when the user finishes adding members.
        setResult(ResultEnum.PRO_CREATE.getCode());
        finish();
    }


    @Override
    public void initLayout() {
        setUrl("pro/prouser/doPage");
        setJsonType(new TypeToken<CommonEntity<RowsEntity<ProUsertEntity>>>() {
        }.getType());

        projectId =  getIntent().getStringExtra("projectId");
        this.getParamsMap().put("projectId", projectId);
        this.getParamsMap().put("recordStatus","0");

    }

    @Override
    public void bindData() {
        ProUserListAdapter worklogListAdapter = new ProUserListAdapter(this);
        getRefreshListView().setAdapter(worklogListAdapter);

    }


    /**
     * 退出项目.
     *
     * @param entity the entity
     */
    public void quitProject(ProUsertEntity entity) {
        sendRequest("pro/prouser/doQuit", entity, this);
    }


    @Override
    public void onRequestSuccess(String url, String json, CommonEntity commonResult, Activity activity) {
        super.onRequestSuccess(url, json, commonResult, activity);
        // A quit reloads the list at once, outside the UI-thread block that handles the other
        // replies.
        if ("pro/prouser/doQuit".equals(url)) {
            loadData();
        }
        // Views and pickers are touched inside runOnUiThread so that replies arriving off the main
        // thread can still update them.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ("sys/company/toProUsers".equals(url)) {
                    Type type = new TypeToken<CommonEntity<List<CompanyUserEntity>>>() {
                    }.getType();
                    CommonEntity<List<CompanyUserEntity>> rs = getGson().fromJson(json, type);
                    userPicker = new CompanyUserPickClickListener(rs.getResult(), ProUserActivity.this.getActivity());
                    userEt.setOnClickListener(userPicker);
                }
                if ("sys/role/project".equals(url)) {
                    Type type = new TypeToken<CommonEntity<List<RoleEntity>>>() {
                    }.getType();
                    CommonEntity<List<RoleEntity>> rs = getGson().fromJson(json, type);
                    rolePicker = new RolePickClickListener(rs.getResult(), ProUserActivity.this.getActivity());
                    roleEt.setOnClickListener(rolePicker);
                }
                if ("pro/prouser/doInsert".equals(url)) {
                    // After a successful insert, both inputs and their picks are cleared for the
                    // next member and the list is reloaded.
                    roleEt.setText("");
                    userEt.setText("");
                    // Neither picker is null here, because doInsert is only sent after the submit
                    // check has found both set.
                    rolePicker.setValue("");
                    userPicker.setValue("");
                    loadData();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list reloads only when a started screen returns PROUSER_ADD; any other result code
        // leaves it unchanged.
        if(ResultEnum.PROUSER_ADD.getCode() == resultCode){
            this.loadData();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEt = (EditText) findViewById(R.id.userEt);
        // Not focusable, so a tap reaches the picker's click listener instead of opening the
        // keyboard; the text comes only from the picker.
        userEt.setFocusable(false);
        userEt.setClickable(true);
        roleEt = (EditText) findViewById(R.id.roleEt);
        roleEt.setFocusable(false);
        roleEt.setClickable(true);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        completeBtn = (Button) findViewById(R.id.completeBtn);
        // Both lists are requested together, and each input has no click listener until its own
        // reply arrives.
        sendRequest("sys/company/toProUsers", null, this);
        sendRequest("sys/role/project", null, this);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is checked before the role. The first empty one, or one whose list has
                // not arrived, shows its field hint as a toast and nothing is sent.
                if (userPicker == null || TextUtils.isEmpty(userPicker.getValue())) {
                    ToastUtils.show(ProUserActivity.this.getActivity(), userEt.getHint());
                } else if (rolePicker == null || TextUtils.isEmpty(rolePicker.getValue())) {
                    ToastUtils.show(ProUserActivity.this.getActivity(), roleEt.getHint());
                } else {
                    // Reads the same extra that initLayout stored in the projectId field.
                    String projectId = getIntent().getStringExtra("projectId");
                    ProUsertEntity entity = new ProUsertEntity(userPicker.getValue(), rolePicker.getValue(), projectId);
                    sendRequest("pro/prouser/doInsert", entity, ProUserActivity.this.getActivity());
                }
            }
        });
        completeBtn.setOnClickListener(view -> completeAndFinish(view));
        this.setHeadTitle(getIntent().getStringExtra("projectName"));
    }



    @Override
    public void initView() {
        setContentView(R.layout.prouserlist);
    }
}
