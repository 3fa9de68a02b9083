/*
 * Shows a paged list of users built on ListActivity. initLayout sets the title, the
 * sys/user/doPage URL and the Gson type for a page of UserEntity rows. bindData attaches
 * UserListAdapter over the base class's row list. The create button opens UserActivity only if the
 * user has add permission on the user menu; otherwise it is hidden.
 */
package com.miviren.app.my.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.adapter.UserListAdapter;
import com.miviren.app.my.entity.UserEntity;
import com.google.gson.reflect.TypeToken;

import app.util.PermissionChecker;

public class UserListActivity extends ListActivity< UserEntity> {

    /**
     * 点建按钮
     */
    private final View.OnClickListener addClickListener=view -> onAddClicked(view);

    private void onAddClicked(View view){
        Intent intent=new Intent();
        intent.setClass(UserListActivity.this,UserActivity.class);
        getActivity().startActivityForResult(intent, RequestCodeEnum.USERADD.getCode());
    }

    @Override
    public void initLayout(){
        setHeadTitle(getResources().getString(R.string.usertitle));
        setUrl("sys/user/doPage");
        // The TypeToken tells the base class how to parse each page response into RowsEntity of
        // UserEntity.
        setJsonType(new TypeToken<CommonEntity<RowsEntity< UserEntity> > >(){ }.getType());
    }

    @Override
    public void bindData(){
        UserListAdapter userListAdapter=new UserListAdapter(getRowList(),this);
        getRefreshListView().setAdapter(userListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // The list reloads on any result code for this request, including a cancelled add.
        if(requestCode==RequestCodeEnum.USERADD.getCode()){
            //返回后刷新列表
            loadData();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without add permission the button is removed from the layout with GONE, so it never gets
        // a click listener.
        if(PermissionChecker.hasPermission(this,R.string.userMenuName,R.string.op_add)){
            getCreateButton().setOnClickListener(addClickListener);
        }else{
            getCreateButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(){
        setContentView(getListLayoutId());

    }
}
