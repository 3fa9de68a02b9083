/*
 * Shows three lists of pending work (tasks, bugs and reviews) in one nested list, with a tab bar
 * to switch between them. Each tab holds a request path; clicking a tab highlights it, makes its
 * path the current URL and reloads from the first page. When a response arrives, the URL decides
 * which entity type the JSON is parsed into and which adapter replaces the list's adapter.
 * Returning from a child screen with a task, bug or review result code reloads the current page so
 * the list reflects the change.
 */
package com.miviren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.component.BarTextView;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.bug.entity.BugReceiverEntity;
import com.miviren.app.bug.adapter.BugReceiverAdapter;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.relate.adapter.TaskPendAdapter;
import com.miviren.app.requirement.entity.ReviewEntity;
import com.miviren.app.requirement.adapter.ReviewAdapter;
import com.miviren.app.task.entity.TaskEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.NestedListFragment;
import app.util.Constants;

import java.lang.reflect.Type;

public class PendingFragment extends NestedListFragment {
    private BarTextView taskBar;
    private BarTextView bugBar;
    private BarTextView reviewBar;
    /**
     * Shared by all three tabs; the clicked view itself tells which tab was chosen, so one
     * listener serves every bar.
     */
    public View.OnClickListener itemClickListener = this::onBarClick;

    private void onBarClick(View v) {
        BarTextView bar = (BarTextView) v;
        selectTab(bar);
        // The URL must be set before loadPage, because loadPage requests whatever URL is current
        // at that moment.
        this.setUrl(bar.getTargetUrl());
        this.loadPage(Constants.FIRST_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only one branch can match, since each compares the URL with a different literal path. Every
     * branch builds a fresh adapter holding just this response's rows, so loading another page
     * replaces the list rather than adding to it.
     */
    @Override
    public void onRequestSuccess(String url, String responseText, Activity act) {
        super.onRequestSuccess(url, responseText, act);
        if("pro/task/doPersonal".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {}.getType();
            CommonEntity<RowsEntity<TaskEntity>> reply = this.getGson().fromJson(responseText, type);
            TaskPendAdapter adapter = new TaskPendAdapter(act, reply.getResult().getRows(), false);
            getListView().setAdapter(adapter);
            // The row count, or 0 when rows are null, is stored as the page; for example, 10
            // returned rows gives setPage(10), which onActivityResult later passes back to
            // loadPage.
            this.setPage(reply.getResult().getRows() == null ? 0 : reply.getResult().getRows().size());
        }
        if("pro/bugreceiver/personal".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<BugReceiverEntity>>>() {}.getType();
            CommonEntity<RowsEntity<BugReceiverEntity>> reply = this.getGson().fromJson(responseText, type);
            BugReceiverAdapter adapter = new BugReceiverAdapter(reply.getResult().getRows(), act);
            getListView().setAdapter(adapter);
            this.setPage(reply.getResult().getRows() == null ? 0 : reply.getResult().getRows().size());
        }
        if ("pro/reviewlog/doPage".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<ReviewEntity>>>() {}.getType();
            CommonEntity<RowsEntity<ReviewEntity>> reply = this.getGson().fromJson(responseText, type);
            ReviewAdapter adapter = new ReviewAdapter(reply.getResult().getRows(), act);
            getListView().setAdapter(adapter);
            this.setPage(reply.getResult().getRows() == null ? 0 : reply.getResult().getRows().size());
        }
    }

    /**
     * The request code is ignored; only the result code set by the finished screen chooses whether
     * to reload. Any other result code leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ResultEnum.TASK_START.getCode() == resultCode
            || ResultEnum.TASK_COMPLETE.getCode() == resultCode) {
            loadPage(this.getPage());
        }
        if (ResultEnum.BUG_SOLVE.getCode() == resultCode
            || ResultEnum.BUG_START.getCode() == resultCode) {
            loadPage(this.getPage());
        }
        if (ResultEnum.REQUIREMENT_REVIEW.getCode() == resultCode) {
            loadPage(this.getPage());
        }
    }

    /**
     * The task tab is added first and highlighted because onCreateView starts the fragment on the
     * task path; the other two tabs start unhighlighted until clicked.
     */
    public void addPendingBars() {
        taskBar = new BarTextView(getCurActivity(),
                getCurActivity().getString(R.string.task_pend_text),
                "pro/task/doPersonal", itemClickListener);
        taskBar.highlight();
        getTabBar().addView(taskBar);
        bugBar = new BarTextView(getCurActivity(),
                getCurActivity().getString(R.string.bug_pend_text),
                "pro/bugreceiver/personal", itemClickListener);
        getTabBar().addView(bugBar);
        reviewBar = new BarTextView(getCurActivity(),
                getCurActivity().getString(R.string.requirement_pend_text),
                "pro/reviewlog/doPage", itemClickListener);
        getTabBar().addView(reviewBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The task path is set before super.onCreateView so the base view is built with a URL
        // already in place, matching the highlighted task tab.
        this.setUrl("pro/task/doPersonal");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addPendingBars();
        return view;
    }
}
