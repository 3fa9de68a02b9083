/*
 * Shows the current user's work logs, paged through ListActivity from pro/worklog/doMy. The create
 * button opens WorkLogFormActivity, and returning from it reloads the list. onListEmpty receives
 * an id and sends pro/worklog/doDel with that id. When that request succeeds, the list is loaded
 * again, so the removed entry disappears.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.BaseEntity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.adapter.WorkLogListAdapter;
import com.miviren.app.my.entity.WorkLogEntity;
import com.google.gson.reflect.TypeToken;

public class WorkLogActivity extends ListActivity<WorkLogEntity> {
    private void onAddClicked(View view){
        Intent intent=new Intent();
        intent.setClass(getActivity(),WorkLogFormActivity.class);
        getActivity().startActivityForResult(intent,RequestCodeEnum.WORKLOGADD.getCode());
    }

    @Override
    public void onListEmpty(String id){
        // A new WorkLogEntity serves only to carry the one id in its ids list.
        BaseEntity baseEntity=new WorkLogEntity();
        baseEntity.getIds().add(id);
        sendRequest("pro/worklog/doDel",baseEntity,this);
    }

    @Override
    public void initLayout(){
        setHeadTitle("工作日志");
        setUrl("pro/worklog/doMy");
        setJsonType(new TypeToken<CommonEntity<RowsEntity<WorkLogEntity>>>(){
        }.getType());
    }

    @Override
    public void bindData(){
        WorkLogListAdapter workLogListAdapter=new WorkLogListAdapter(this);
        // The adapter is built from the activity alone, not from getRowList.
        getRefreshListView().setAdapter(workLogListAdapter);
    }

    @Override
    public void onRequestSuccess(String url,String entity,CommonEntity model,Activity activity){
        super.onRequestSuccess(url,entity,model,activity);
        if("pro/worklog/doDel".equals(url)){
            // Reloads after a successful delete response.
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Reloads for any result code of the add request, including a cancelled form.
        if(requestCode== RequestCodeEnum.WORKLOGADD.getCode()){
            //返回后刷新列表
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getCreateButton().setOnClickListener(view -> onAddClicked(view));
    }

    @Override
    public void initView(){
        setContentView(getListLayoutId());
    }
}
