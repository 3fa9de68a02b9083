/*
 * Generic paged list fragment built on a pull-to-refresh list view. onCreateView inflates the list
 * layout and wires the refresh listener, and onViewCreated then requests the first page from the
 * url set by the owner. Both pull directions call loadPage with a row count derived from the items
 * currently held. loadPage sets the shared PageQuery's rows and sends it through
 * BaseFragment.sendRequest. reloading marks a pull in progress so that the success or fail hook
 * ends the spinner. This class does not read the reply or fill items itself.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.PageUtil;
import app.util.Constants;

import com.base.entity.BaseEntity;
import com.base.query.PageQuery;
import com.miviren.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ListFragment<T extends BaseEntity> extends BaseFragment {
    private int layoutId = R.layout.list;

    private AppBarLayout appBar;

    @Getter
    private PullToRefreshListView listView;

    private TextView backButton;

    /**
     * True only between a pull and its reply, so the first page load ends no spinner.
     */
    @Getter
    @Setter
    private Boolean reloading = false;

    private PageQuery pageQuery;

    @Getter
    @Setter
    private List<T> items;

    /**
     * There is no getter; loadPage reads the field directly, and a null url makes loadPage send
     * nothing.
     */
    @Setter
    private String url;

    @Getter
    @Setter
    private FloatingActionButton createButton = null;
    public ListFragment() {
        this.setItems(new ArrayList<>());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Each new view starts with an empty list, so row counts restart from zero after the view
        // is recreated.
        this.setItems(new ArrayList<T>());
        // Depends on onAttach having set curActivity before this runs.
        LayoutInflater li = LayoutInflater.from(this.getCurActivity());
        View view = li.inflate(this.getLayoutId(), container, false);
        this.listView = view.findViewById(R.id.lv);
        this.backButton = view.findViewById(R.id.backBtn);
        appBar = view.findViewById(R.id.appBar);
        this.setCreateButton(view.findViewById(R.id.createBtn));
        initRefresh();

        return view;
    }

    /**
     * Valid only after onCreateView has run. Full-size layout params with zero margins let the list fill the
     * hidden bar's space.
     */
    public void hideAppBar() {
        this.appBar.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
        );
        lp.setMargins(0, 0, 0, 0);
        this.listView.setLayoutParams(lp);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load asks for one page of rows while reloading is still false.
        this.loadPage(Constants.PAGE_SIZE);
    }

    @Override
    public void onRequestSuccess(String url, String json, Activity act) {
        super.onRequestSuccess(url, json, act);
        if (getReloading()) {
            this.getListView().onRefreshComplete();
            this.setReloading(false);
        }
    }

    @Override
    public void onRequestFail(String url) {
        // A failed pull ends its spinner too, so the next pull can load again.
        if (getReloading()) {
            this.getListView().onRefreshComplete();
            this.setReloading(false);
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public PageQuery getPageQuery() {
        // Created on first use and then reused, so only rows changes between loads and anything
        // else set on it persists.
        if (this.pageQuery == null) {
            pageQuery = new PageQuery();
        }
        return pageQuery;
    }

    @SuppressLint("RestrictedApi")
    public void hideCreateButton() {
        // Valid only after onCreateView, which sets the button.
        this.getCreateButton().setVisibility(View.GONE);
    }

    public void initRefresh() {
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setScrollingWhileRefreshingEnabled(true);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for everything held plus one more page: were PAGE_SIZE 10 with 25 items
                // loaded, 35 rows are requested in one query.
                int number = Constants.PAGE_SIZE + getItems().size();
                loadPage(number);
                // Set after the request is queued; its reply reaches the hooks via runOnUiThread
                // from OkHttp's callback thread, so it cannot run before this handler returns.
                setReloading(true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                int number = PageUtil.nextPageRows(getItems().size());
                loadPage(number);
                setReloading(true);
            }
        });
    }

    public void loadPage(int number) {
        this.getPageQuery().setRows(number);
        sendRequest(url, getPageQuery());
    }
}
