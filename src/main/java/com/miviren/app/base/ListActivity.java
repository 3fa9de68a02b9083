/*
 * Abstract paged list screen: onCreate lets the subclass configure itself in initParams, then
 * inflates the layout, binds the list views and posts the first page request. Each reply whose
 * path equals getUrl is parsed with getRowType and replaces the rows. After that, onDataLoaded and
 * onRefreshComplete run on the UI thread. Both pull directions post a PageQuery carrying the
 * shared params map to the same url.
 */
package com.miviren.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import app.common.PageUtil;
import app.util.Constants;

import com.miviren.app.R;
import com.base.entity.CommonEntity;
import com.base.query.PageQuery;
import com.base.page.RowsEntity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListActivity<T> extends BaseActivity{
    private PullToRefreshListView listView;
    private TextView noDataView;
    /**
     * Replaced as a whole by each matching reply rather than appended to; created empty on first
     * read.
     */
    private List<T> rows;
    private String url;
    private Type rowType;
    private TextView rightTextView;
    private FloatingActionButton createButton;
    private Map<String, Object> paramsMap;
    /**
     * Default layout; a subclass may change it in initParams, which runs before setContentView.
     */
    private int layoutId = R.layout.list;

    public void onUrlChanged(String url){

    }

    public FloatingActionButton getCreateButton() {
        return createButton;
    }

    public Type getRowType() {
        return rowType;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public Map<String, Object> getParamsMap() {
        if(paramsMap == null){
            paramsMap = new HashMap<>();
        }
        return paramsMap;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public List<T> getRows() {
        if(rows == null){
            rows = new ArrayList<>();
        }
        return rows;
    }

    public String getUrl() {
        return url;
    }

    public abstract void initParams();

    public void loadNextPage(){
        // The row count comes from PageUtil.getPage applied to the number of rows held now, so
        // each request depends on how many rows the last reply returned.
        PageQuery page = new PageQuery(PageUtil.getPage(getRows().size()));
        page.setParamsMap(getParamsMap());
        postRequest(getUrl(), page, getActivity());
    }

    public void setCreateButton(FloatingActionButton createButton) {
        this.createButton = createButton;
    }

    public void setRowType(Type rowType) {
        this.rowType = rowType;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void onDataLoaded();

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    public void setNoDataView(TextView noDataView) {
        this.noDataView = noDataView;
    }

    public void setRightTextView(TextView rightTextView) {
        this.rightTextView = rightTextView;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void handleResponse(String url, String resp, CommonEntity entity, Activity activity) {
        Log.e("@@@@", resp);
        super.handleResponse(url, resp, entity,activity);

        // getUrl must be set by this point, normally in initParams, or this comparison throws on a
        // null url.
        if (getUrl().equals(url)) {
            // getRowType must describe a CommonEntity whose result is a RowsEntity, since the
            // result is cast to one; a null result gives an empty row list.
            CommonEntity result = getGson().fromJson(resp, getRowType());
            setRows(result.getResult() != null ? ((RowsEntity) result.getResult()).getRows() : new ArrayList<>());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onDataLoaded sees the new rows because setRows completed before this task
                    // was posted.
                    onDataLoaded();
                    getListView().onRefreshComplete();
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so layoutId, url, rowType and params are in place for the
        // layout and the first request.
        initParams();

        setContentView(getLayoutId());
        setListView((PullToRefreshListView) findViewById(R.id.lv));
        setNoDataView((TextView) findViewById(R.id.noDataTv));
        setRightTextView((TextView) findViewById(R.id.righttv));
        setCreateButton((FloatingActionButton) findViewById(R.id.createBtn));

        showHeadTitle();
        bindBackButton();
        getListView().setMode(PullToRefreshBase.Mode.BOTH);
        getListView().setScrollingWhileRefreshingEnabled(true);
        getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the current count plus one page, e.g. 20 rows held and a PAGE_SIZE of
                // 10 request 30; the reply then replaces the whole list.
                PageQuery request = new PageQuery(getRows().size() + Constants.PAGE_SIZE);
                request.setParamsMap(getParamsMap());
                postRequest(getUrl(), request, getActivity());
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        loadNextPage();



    }

}
