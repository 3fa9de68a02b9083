/*
 * List of bugs waiting to be closed. The ListActivity base fetches rows from "pro/bug/waitClose",
 * parses them with the type set in initLayout, and then calls bindData to attach a BugCloseAdapter
 * over those rows. When a screen it opened returns BUB_CLOSE, the list loads again, and the create
 * button is hidden.
 */
package com.miviren.app.bug.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.bug.adapter.BugCloseAdapter;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.google.gson.reflect.TypeToken;

/**
 * 待关闭
 */
public class BugCloseListActivity extends ListActivity<BugEntity> {

    @Override
    public void initLayout() {
        setHeadTitle("待关闭");
        setUrl("pro/bug/waitClose");
        // The base class uses this type to parse the paged JSON rows that bindData then reads
        // through getRowList().
        setJsonType(new TypeToken<CommonEntity<RowsEntity<BugEntity>>>() {
        }.getType());
    }

    @Override
    public void bindData() {
        BugCloseAdapter bugCloseAdapter = new BugCloseAdapter(getRowList(), this);
        getRefreshListView().setAdapter(bugCloseAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the current rows as they are.
        if(resultCode == ResultEnum.BUB_CLOSE.getCode()) {
            this.loadData();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关闭创建按钮
        this.getCreateButton().setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());
    }
}
