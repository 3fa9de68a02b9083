/*
 * Lists the current user's own feedback and opens FeedbackFormActivity to add one. The user's ID
 * goes into the shared params map as createId, so list queries are filtered to that user. When the
 * form returns FEEDBACK_CREATE, onActivityResult sends the list query again with the same params.
 */
package com.miviren.app.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.base.query.BaseQuery;
import com.base.query.PageQuery;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.adapter.FeedbackAdapter;
import com.miviren.app.my.entity.FeedbackEntity;
import com.google.gson.reflect.TypeToken;

import app.common.PageUtil;
import app.common.SessionStore;

public class FeedbackListActivity extends ListActivity<FeedbackEntity> {

    /**
     * Attached in onCreate to the base class's create button.
     */
    private final View.OnClickListener createClickListener = v -> {
        openFeedbackForm(v);
    };

    private void openFeedbackForm(View view) {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackFormActivity.class);
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, RequestCodeEnum.FEEDBACKADD.getCode());
    }

    @Override
    public void initLayout() {
        setHeadTitle("我的反馈");
        setUrl("sys/feedback/toSelf");
        setJsonType(new TypeToken<CommonEntity<RowsEntity<FeedbackEntity>>>() {
        }.getType());
    }

    @Override
    public void bindData() {
        FeedbackAdapter adapter = new FeedbackAdapter(getRowList(), this);
        getRefreshListView().setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultEnum.FEEDBACK_CREATE.getCode()) {
            // The page number comes from the number of rows loaded now, through PageUtil.getPage.
            // The shared params map is reused, so createId stays in the query.
            BaseQuery query = new PageQuery(PageUtil.getPage(getRowList().size()));
            query.setParamsMap(getParamsMap());
            sendRequest("sys/feedback/toSelf", query, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put before super.onCreate, so createId is already in the params map when the base setup
        // runs.
        getParamsMap().put("createId", SessionStore.getUser(this).getId());
        super.onCreate(savedInstanceState);
        getCreateButton().setOnClickListener(createClickListener);
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());
    }
}
