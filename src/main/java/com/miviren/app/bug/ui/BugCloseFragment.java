/*
 * Lists the bugs waiting to be closed in the current project, as one tab of a list screen. The
 * constructor fixes the request path. loadPage adds the current project's id to the request
 * parameters and then hands paging to the base list. onRequestSuccess parses the matching reply
 * into rows and installs a fresh adapter. When a screen opened from a row returns,
 * onActivityResult reloads the list from a page derived from the rows already shown.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.AppHelper;
import app.common.PageUtil;

import com.miviren.app.base.ListFragment;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.bug.entity.BugDetailTypeEnum;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.adapter.BugCloseAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BugCloseFragment extends ListFragment<BugEntity> {

    public BugCloseFragment() {
        // onRequestSuccess compares against this same path to pick out this fragment's list reply,
        // so the two strings must change together.
        setUrl("pro/bug/waitClose");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // 隐藏头部
        hideAppBar();
        // 隐藏返回按钮
        hideBackBtn();
        return view;
    }

    @Override
    public void loadPage(int rows) {
        // The project id is set on every call, so the filter follows the current project even if
        // the project changed after the fragment was built.
        getRequest().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(rows);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload starts from the page index that PageUtil derives from the number of rows
        // already loaded.
        int pageIndex = PageUtil.getPage(getItems().size());

        // 更新数据
        loadPage(pageIndex);
    }

    @Override
    public void onRequestSuccess(String url, String result, final Activity activity) {
        super.onRequestSuccess(url, result, activity);

        // 获取列表
        if ("pro/bug/waitClose".equals(url)) {
            Type t = new TypeToken<CommonEntity<RowsEntity<BugEntity>>>() {
            }.getType();
            CommonEntity<RowsEntity<BugEntity>> data = getGson().fromJson(result, t);
            // When the reply carries no result, an empty list replaces the rows, which clears the
            // view instead of keeping stale bugs.
            List<BugEntity> items = data.getResult() != null ? data.getResult().getRows() :
                    new ArrayList<BugEntity>();
            setItems(items);

            // The adapter is rebuilt on every response; a row opens the close screen.
            BugCloseAdapter adapter = new BugCloseAdapter(getItems(), activity);
            getListView().setAdapter(adapter);
        }
    }
}
