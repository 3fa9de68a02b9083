/*
 * Lists project roles in the second tab of the role list. Before the inherited load, loadPage adds
 * isProject true to the paging query. The doPage reply is parsed into a page of RoleEntity rows
 * and bound to a RoleAdapter with the project flag set. The create button opens the role editor
 * with roleIsPro true, and RoleListActivity calls onResultReturned when the editor closes with
 * ROLE_PRO.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.adapter.RoleAdapter;
import com.miviren.app.my.entity.RoleEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RoleProFragment extends ListFragment<RoleEntity> {

    public RoleProFragment() {
        setUrl("sys/role/doPage");
    }

    private void onAddClick(final View view) {
        Intent intent = new Intent();
        intent.setClass(getCurActivity(), RoleActivity.class);
        // This extra makes a new role in the editor a project role, and the editor then returns
        // ROLE_PRO.
        intent.putExtra("roleIsPro", true);
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.ROLEADD.getCode());
    }

    @Override
    public void onRequestSuccess(String requestUrl, final String response, Activity activity) {
        super.onRequestSuccess(requestUrl, response, activity);
        if ("sys/role/doPage".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<RowsEntity<RoleEntity>>>() {}.getType();
            CommonEntity<RowsEntity<RoleEntity>> data = getGson().fromJson(response, jsonType);

            // A reply with a null result gives an empty list instead of dereferencing null.
            List<RoleEntity> roles = data.getResult() != null ? data.getResult().getRows() : new ArrayList<>();
            setItems(roles);
            RoleAdapter roleAdapter = new RoleAdapter(getItems(), activity, true);
            getListView().setAdapter(roleAdapter);

        }
    }

    @Override
    public void loadPage(int startRow) {
        // The flag is put on each call, so the first load and later reloads alike ask for project
        // roles only.
        getPageQuery().getParamsMap().put("isProject", true);
        super.loadPage(startRow);
    }

    public void onResultReturned( int requestCode,  int resultCode,  Intent data){
        // The reload starts from the current item count; with 10 roles shown, for example, it
        // calls loadPage(10).
        loadPage(getItems().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.hideAppBar();
        this.getCreateButton().setOnClickListener((View v) -> {
            onAddClick(v);
        });
        return view;
    }
}
