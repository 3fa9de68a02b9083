/*
 * Fragment base for a pull-to-refresh list. onCreateView inflates the layout, binds the list, back
 * button, app bar and create button, and wires refresh; onViewCreated then sends the first request
 * for one page. Every request goes through loadPage, which sets the row count on a single reused
 * PageQuery and sends it to url. A refreshing flag, set by the pull listeners, tells
 * onRequestSuccess to end the refresh animation on the next successful reply.
 */
package com.miviren.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.PageUtil;
import app.ui.fragment.BaseFragment;
import app.util.Constants;

import com.miviren.app.R;
import com.base.entity.BaseEntity;
import com.base.query.PageQuery;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ListFragment<T extends BaseEntity> extends BaseFragment {
    private  int layoutId = R.layout.list;
    private PullToRefreshListView listView;
    private TextView backBtn;
    private AppBarLayout appBar;
    private String url;
    private List<T> items;
    /**
     * One query object is reused for every request, so fields a subclass sets on it persist; only
     * rows changes per call.
     */
    private PageQuery request;
    /**
     * True between a pull and the next successful reply; the first load leaves it false, so that
     * load does not end a refresh.
     */
    private boolean refreshing = false;
    /**
     * Lombok generates getCreateButton and setCreateButton for this field.
     */
    @Getter
    @Setter
    private FloatingActionButton createButton;


    public void onUrlChanged(String url){

    }



    public int getLayoutId() {
        return layoutId;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public PageQuery getRequest() {

        if(request == null){
            request = new PageQuery();
        }
        return request;
    }

    public List<T> getItems() {
        if(items == null){
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Must run after onCreateView has bound the views; the list gets new CoordinatorLayout params
     * that fill the parent with zero margins, which assumes its parent is a CoordinatorLayout.
     */
    public void hideAppBar() {
        appBar.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams lp =  new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(lp);
    }

    public void hideBackBtn(){
        backBtn.setVisibility(View.GONE);
    }

    public void setupRefresh(){
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Current count plus one page, e.g. 20 items and a PAGE_SIZE of 10 ask for 30.
                int rows = getItems().size()+ Constants.PAGE_SIZE;
                loadPage(rows);
                // Set after posting; onRequestSuccess clears it on the next response.
                setRefreshing(true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down passes the current item count through PageUtil.getPage instead of
                // adding a page.
                loadPage(PageUtil.getPage(getItems().size()));
                setRefreshing(true);
            }
        });
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadPage(int rows){
        getRequest().setRows(rows);
        Log.e("@@@@ param", new Gson().toJson(getRequest()));
        sendRequest(url, getRequest());
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onRequestSuccess(String url, String resp, Activity activity) {
        super.onRequestSuccess(url, resp,activity);
        // Any successful reply while the flag is set ends the refresh, not only the reply to the
        // pull, since the path is not checked.
        if(isRefreshing()){
            getListView().onRefreshComplete();
            setRefreshing(false);
        }

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request asks for exactly one page of rows.
        loadPage(Constants.PAGE_SIZE);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater,parent, savedInstanceState);
        // Items are reset whenever the view is rebuilt, so a recreated view starts from an empty
        // list.
        setItems(new ArrayList<>());
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv);
        backBtn = (TextView) view.findViewById(R.id.backBtn);
        appBar = (AppBarLayout) view.findViewById(R.id.appBar);
        setCreateButton((FloatingActionButton) view.findViewById(R.id.createBtn));
        // Called after the list view is found, because setupRefresh uses that field directly.
        setupRefresh();
        return view;
    }
}
