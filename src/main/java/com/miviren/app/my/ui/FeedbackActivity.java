/*
 * Shows the signed-in user's own feedback entries as a list built on ListActivity. initParams
 * gives the base class the list URL and the response row type, and onDataLoaded binds the loaded
 * rows to an adapter. A create button opens FeedbackCreateActivity for a result. When that screen
 * reports FEEDBACK_CREATE, the list is requested again.
 */
package com.miviren.app.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.SessionStore;
import app.common.PageUtil;

import com.miviren.app.base.ListActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.base.query.PageQuery;
import com.base.page.RowsEntity;
import com.miviren.app.my.entity.FeedbackEntity;
import com.miviren.app.my.adapter.FeedbackAdapter;
import com.google.gson.reflect.TypeToken;

public class FeedbackActivity extends ListActivity<FeedbackEntity> {

    @Override
    public void initParams() {
        setHeadTitle("我的反馈");
        setUrl("sys/feedback/toSelf");
        setRowType(new TypeToken<CommonEntity<RowsEntity<FeedbackEntity>>>() {
        }.getType());
    }

    @Override
    public void onDataLoaded() {
        // A new adapter is built over getRows() on every load.
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(getRows(), this);
        getListView().setAdapter(feedbackAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The createId filter is put into the shared params map before super.onCreate, so the base
        // class's creation logic already sees it.
        getParamsMap().put("createId", SessionStore.getUser(this).getId());
        super.onCreate(savedInstanceState);
        setTitle("我的反馈");
        getCreateButton().setOnClickListener(addFeedbackListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the FEEDBACK_CREATE result code triggers a reload. The page number comes from how
        // many rows are already loaded, and the request reuses the same params map, so the
        // createId filter stays applied.
        if (resultCode == ResultEnum.FEEDBACK_CREATE.getCode()) {
            PageQuery pageRequestEntity = new PageQuery(PageUtil.getPage(getRows().size()));
            pageRequestEntity.setParamsMap(getParamsMap());
            postRequest("sys/feedback/toSelf", pageRequestEntity, this);
        }
    }

    /**
     * 新增反馈
     */
    private final View.OnClickListener addFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Intent feedBackCreateIntent = new Intent();
            feedBackCreateIntent.setClass(FeedbackActivity.this, FeedbackCreateActivity.class);
            FeedbackActivity.this.startActivityForResult(feedBackCreateIntent, RequestCodeEnum.FEEDBACKADD.getCode());
        }
    };
}
