/*
 * Lists notices that have already been read, using the inherited paged list screen. initLayout
 * sets the title, the haveread endpoint and the Gson type for a page of NoticeEntity rows.
 * bindData then wraps the loaded rows in a NoticeAdapter. onCreate hides the create button, so
 * this screen only displays notices and offers no add action.
 */
package com.miviren.app.my.ui;

import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.my.adapter.NoticeAdapter;
import com.miviren.app.my.entity.NoticeEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NoticeListActivity extends ListActivity<NoticeEntity> {

    @Override
    public void initLayout() {
        setHeadTitle(getResources().getString(R.string.notice_haveread_text));
        setUrl("pro/notice/haveread");

        // 定义json
        Type jsonType = new TypeToken<CommonEntity<RowsEntity<NoticeEntity>>>() {}.getType();
        setJsonType(jsonType);

    }

    @Override
    public void bindData() {
        final NoticeAdapter noticeAdapter = new NoticeAdapter(getRowList(), this);
        getRefreshListView().setAdapter(noticeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCreateButton().setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());

    }

}
