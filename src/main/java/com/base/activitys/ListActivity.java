/*
 * Paged list screen built on a pull-to-refresh list. Pulling down reloads through loadData, and
 * pulling up asks for a larger query; both post a PageQuery carrying paramsMap to url. Replies for
 * url are parsed with jsonType, whose result must be a RowsEntity; its rows replace rowList and
 * bindData runs on the UI thread. Subclasses set url and jsonType from initView or initLayout,
 * because loadData runs at the end of onCreate.
 */
package com.base.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.base.query.BaseQuery;
import com.base.query.PageQuery;
import com.miviren.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.common.PageUtil;
import app.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public abstract class ListActivity<T> extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private TextView noDataView;
    private TextView rightTextView;
    private FloatingActionButton createButton;
    private List<T> rowList;
    private int listLayoutId = R.layout.list;
    private String url;
    private Type jsonType;
    private Map<String, Object> paramsMap = new HashMap<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout runs after initView, which super.onCreate calls, and before the view lookups;
        // lv must exist because it is used unchecked.
        initLayout();
        setRefreshListView((PullToRefreshListView) findViewById(R.id.lv));
        setNoDataView((TextView) findViewById(R.id.noDataTv));
        setRightTextView((TextView) findViewById(R.id.righttv));
        setCreateButton((FloatingActionButton) findViewById(R.id.createBtn));
        getRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        getRefreshListView().setScrollingWhileRefreshingEnabled(true);
        getRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for PAGE_SIZE more than the rows already shown, so with 20 rows the query
                // gets 20 + PAGE_SIZE. The reply replaces rowList rather than appending to it.
                BaseQuery pageQuery = new PageQuery((getRowList() == null ? 0 : getRowList().size()) + Constants.PAGE_SIZE);
                pageQuery.setParamsMap(getParamsMap());
                sendRequest(getUrl(), pageQuery, getActivity());
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        loadData();
    }

    public abstract void initLayout();

    public void loadData() {
        // Before any reply rowList is null and PAGE_SIZE is used, so the first load and later
        // refreshes both derive the query from a row count through PageUtil.getPage.
        int rowCount = getRowList() == null ? Constants.PAGE_SIZE : getRowList().size();
        BaseQuery pageQuery = new PageQuery(PageUtil.getPage(rowCount));
        pageQuery.setParamsMap(getParamsMap());
        sendRequest(getUrl(), pageQuery, getActivity());
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(url, json, entity, activity);
        // Only replies for this screen's url are handled here, and a null result gives an empty
        // list.
        if (getUrl().equals(url)) {
            CommonEntity rowsEntity = getGson().fromJson(json, getJsonType());
            setRowList(rowsEntity.getResult() != null ? ((RowsEntity) rowsEntity.getResult()).getRows() : new ArrayList<T>());
            getActivity().runOnUiThread(() -> refreshList());
        }
    }

    private void refreshList() {
        bindData();
        getRefreshListView().onRefreshComplete();
    }

    public abstract void bindData();

    public void onListEmpty(String msg) {

    }
}
