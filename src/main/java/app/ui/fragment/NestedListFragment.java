/*
 * Abstract list fragment that puts a tab bar above a pull-to-refresh list, using the nestedlist
 * layout. The first page is requested in onViewCreated. Pulls size their requests from the page
 * field, which starts at 0 and which this class never changes, rather than from a count of held
 * items. selectTab highlights one BarTextView in the tab bar and unhighlights the rest. reloading
 * lets the success or fail hook end a pull's spinner.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.PageUtil;
import app.util.Constants;

import com.base.component.BarTextView;
import com.base.query.PageQuery;
import com.miviren.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import lombok.Getter;
import lombok.Setter;

public abstract class NestedListFragment extends BaseFragment {
    @Getter
    @Setter
    private String url;

    @Getter
    @Setter
    private Boolean reloading = false;

    private PageQuery pageQuery;

    @Getter
    private PullToRefreshListView listView;
    @Getter
    private LinearLayout tabBar;
    @Getter
    @Setter
    private FloatingActionButton createButton;


    private int layoutId = R.layout.nestedlist;

    @Setter
    @Getter
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutInflater li = LayoutInflater.from(this.getCurActivity());
        View view = li.inflate(layoutId, container, false);
        this.listView = view.findViewById(R.id.lv);
        this.tabBar = view.findViewById(R.id.tabbar);

        this.setCreateButton(view.findViewById(R.id.createBtn));

        initRefresh();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is one PAGE_SIZE of rows, before any pull.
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

    public void selectTab(BarTextView view) {
        for (int i = 0; i < this.getTabBar().getChildCount(); i++) {
            // Every child of the tab bar must be a BarTextView or this cast throws; the match is
            // by identity, not equals.
            BarTextView child = (BarTextView) this.getTabBar().getChildAt(i);
            if (view == child) {
                child.highlight();
            } else {
                child.unhighlight();
            }
        }
    }

    public PageQuery getPageQuery() {
        // Made on first use and reused, so only rows changes between loads.
        if (this.pageQuery == null) {
            pageQuery = new PageQuery();
        }
        return pageQuery;
    }

    public void initRefresh() {
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setScrollingWhileRefreshingEnabled(true);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With page at its initial 0 this asks for PAGE_SIZE rows, the same as the first
                // load.
                int number = Constants.PAGE_SIZE + getPage();
                loadPage(number);
                // Set after queuing; the reply is posted to the UI thread, so it cannot clear the
                // flag before it is set.
                setReloading(true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                int number = PageUtil.nextPageRows(getPage());
                loadPage(number);
                setReloading(true);
            }
        });
    }

    public void loadPage(int number) {
        this.getPageQuery().setRows(number);
        // Uses the url from setUrl; with none set nothing is sent.
        sendRequest(this.getUrl(), getPageQuery());
    }
}
