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

/**
 * Subclasses must set url and jsonType, usually in initLayout, before onCreate calls loadData.
 * jsonType must parse to a CommonEntity whose result is a RowsEntity. Every field here is mutable,
 * so equals and hashCode change while rows load, and instances must not be used as hash keys.
 */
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

    /**
     * Order matters: initLayout runs before the views are looked up, and loadData comes last,
     * after the url and listeners are in place. Without a lv view in the layout, the setMode call
     * throws.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        setRefreshListView(((PullToRefreshListView) findViewById(R.id.lv)));
        setNoDataView(((TextView) findViewById(R.id.noDataTv)));
        setRightTextView((TextView) findViewById(R.id.righttv));
        setCreateButton((FloatingActionButton) findViewById(R.id.createBtn));
        // BOTH enables both refresh directions. One handler asks for more rows, and the other
        // reloads the current count.
        getRefreshListView().setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        getRefreshListView().setScrollingWhileRefreshingEnabled(true);
        getRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Because rows are replaced rather than appended, this asks for all current rows
                // plus one page. Example: with 20 rows loaded and a page size of 10, it requests
                // 30.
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
        // Before the first response rowList is null, so one page size is used as the row count.
        int rowCount = getRowList() == null ? Constants.PAGE_SIZE : getRowList().size();
        BaseQuery pageQuery = new PageQuery(PageUtil.getPage(rowCount));
        pageQuery.setParamsMap(getParamsMap());
        sendRequest(getUrl(), pageQuery, getActivity());
    }

    @Override
    public void onRequestSuccess(String url, String json, CommonEntity entity, Activity activity) {
        super.onRequestSuccess(url, json, entity, activity);
        // Every request made from this activity comes back here, so only responses for this list's
        // url are handled.
        if (getUrl().equals(url)) {
            CommonEntity rowsEntity = getGson().fromJson(json, getJsonType());
            // The whole list is replaced. A null result gives an empty list.
            setRowList(rowsEntity.getResult() != null ? ((RowsEntity) rowsEntity.getResult()).getRows() : new ArrayList<T>());
            // bindData and the refresh view update must run on the UI thread.
            getActivity().runOnUiThread(() -> refreshList());
        }
    }

    private void refreshList() {
        bindData();
        // Runs only after bindData, so the refresh view is updated once the new rows are bound.
        getRefreshListView().onRefreshComplete();
    }

    public abstract void bindData();

    @Override
    public String toString() {
        return "ListActivity(lv=" + this.getRefreshListView() + ", noDataTv=" + this.getNoDataView() + ", righttv=" + this.getRightTextView() + ", createBtn=" + this.getCreateButton() + ", rowList=" + this.getRowList() + ", listlayoutId=" + this.getListLayoutId() + ", url=" + this.getUrl() + ", jsonType=" + this.getJsonType() + ", paramsMap=" + this.getParamsMap() + ")";
    }

    public void onListEmpty(String msg) {

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ListActivity)) return false;
        ListActivity<?> other = (ListActivity<?>) o;
        if (!other.canEqual((Object) this)) return false;
        if (getListLayoutId() != other.getListLayoutId()) return false;
        Object this$lv = this.getRefreshListView();
        Object other$lv = other.getRefreshListView();
        if (this$lv == null ? other$lv != null : !this$lv.equals(other$lv)) return false;
        Object this$noDataTv = this.getNoDataView();
        Object other$noDataTv = other.getNoDataView();
        if (this$noDataTv == null ? other$noDataTv != null : !this$noDataTv.equals(other$noDataTv)) return false;
        Object this$righttv = this.getRightTextView();
        Object other$righttv = other.getRightTextView();
        if (this$righttv == null ? other$righttv != null : !this$righttv.equals(other$righttv)) return false;
        Object this$createBtn = this.getCreateButton();
        Object other$createBtn = other.getCreateButton();
        if (this$createBtn == null ? other$createBtn != null : !this$createBtn.equals(other$createBtn)) return false;
        Object this$rowList = this.getRowList();
        Object other$rowList = other.getRowList();
        if (this$rowList == null ? other$rowList != null : !this$rowList.equals(other$rowList)) return false;
        Object this$url = this.getUrl();
        Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        Object this$jsonType = this.getJsonType();
        Object other$jsonType = other.getJsonType();
        if (this$jsonType == null ? other$jsonType != null : !this$jsonType.equals(other$jsonType)) return false;
        Object this$paramsMap = this.getParamsMap();
        Object other$paramsMap = other.getParamsMap();
        if (this$paramsMap == null ? other$paramsMap != null : !this$paramsMap.equals(other$paramsMap)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ListActivity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The layout id is hashed first, then each object field, with 43 standing in for null.
        result = result * PRIME + this.getListLayoutId();
        Object $lv = this.getRefreshListView();
        result = result * PRIME + ($lv == null ? 43 : $lv.hashCode());
        Object $noDataTv = this.getNoDataView();
        result = result * PRIME + ($noDataTv == null ? 43 : $noDataTv.hashCode());
        Object $righttv = this.getRightTextView();
        result = result * PRIME + ($righttv == null ? 43 : $righttv.hashCode());
        Object $createBtn = this.getCreateButton();
        result = result * PRIME + ($createBtn == null ? 43 : $createBtn.hashCode());
        Object $rowList = this.getRowList();
        result = result * PRIME + ($rowList == null ? 43 : $rowList.hashCode());
        Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        Object $jsonType = this.getJsonType();
        result = result * PRIME + ($jsonType == null ? 43 : $jsonType.hashCode());
        Object $paramsMap = this.getParamsMap();
        result = result * PRIME + ($paramsMap == null ? 43 : $paramsMap.hashCode());
        return result;
    }
}
