/*
 * Paged list of bugs created by the user, limited to the current project. Every page request gets
 * projectId added before the ListFragment base sends it. The "pro/bug/created" response replaces
 * the items and builds a new adapter over the returned rows, while a "pro/bug/doDel" response only
 * refreshes the existing adapter. The create button appears only with add permission, and after a
 * create or update result the list reloads as many rows as it currently shows.
 */
package com.miviren.app.bug.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.bug.adapter.BugCreatedAdapter;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.common.util.AppHelper;
import app.ui.fragment.ListFragment;
import app.util.PermissionChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BugCreatedFragment extends ListFragment<BugEntity> {
    /**
     * create button
     */
    private FloatingActionButton createButton;

    /**
     * Set only when a "pro/bug/created" response arrives, and later used by the doDel branch.
     */
    private BugCreatedAdapter bugAdapter;

    public BugCreatedFragment(){
        setUrl("pro/bug/created");
    }
    @Override
    @SuppressLint("RestrictedApi")
    public void onRequestSuccess(String url, String result, Activity activity) {
        super.onRequestSuccess(url, result, activity);
        if ("pro/bug/created".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<BugEntity>>>() {
            }.getType();
            CommonEntity<RowsEntity<BugEntity>> entity = getGson().fromJson(result, type);
            // A null result is read as no rows, so the list becomes empty instead of throwing.
            setItems(entity.getResult() != null ? entity.getResult().getRows() : new ArrayList<>());
            bugAdapter = new BugCreatedAdapter(entity.getResult() != null ? entity.getResult().getRows() : new ArrayList<>(), activity);
            getListView().setAdapter(bugAdapter);
        }
        if("pro/bug/doDel".equals(url)){
            // notify list view
            bugAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ResultEnum.BUG_CREATE.getCode() == resultCode || ResultEnum.BUG_UPATE.getCode() == resultCode) {
            // Asks for as many rows as are loaded now, so 20 shown rows leads to loadPage(20) and
            // the same span comes back with the saved changes.
            this.loadPage(this.getItems().size());
        }
    }

    @Override
    public void loadPage(int rows) {
        // The old project home shows one project: each page request carries its id.
        getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(rows);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.createButton = (FloatingActionButton) view.findViewById(R.id.createBtn);
        // Without add permission the button is hidden rather than left without a listener.
        if (PermissionChecker.hasPermission(this.getCurActivity(), R.string.bugMenuName, R.string.op_add)) {
            createButton.setOnClickListener(v -> openCreateForm(v));
        } else {
            createButton.setVisibility(View.GONE);
        }
        // hide app bar
        this.hideAppBar();
        return view;
    }
    private void openCreateForm(View v) {
        Intent intent = new Intent(getCurActivity(), BugFormActivity.class);
        // Started through the host activity with request code BUG_ADD, so the result goes to that
        // activity's onActivityResult first.
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.BUG_ADD.getCode());
    }
}
