/*
 * Lists the requirements returned by "pro/requirement/created" for the current project and shows
 * an add button only to users with the add permission. Before the inherited ListFragment paging
 * sends each page request, the current project's id is added to it. Each list response replaces
 * the list adapter with its rows. Returning from any activity started through the host reloads the
 * list.
 */
package com.miviren.app.requirement.ui;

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
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.requirement.adapter.CreatedRequirementAdapter;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.common.util.AppHelper;
import app.ui.fragment.ListFragment;
import app.util.PermissionChecker;

import java.lang.reflect.Type;

public class RequirementCreatedFragment extends ListFragment<RequirementEntity> {

    /**
     * Rebuilt on every list response, so it always holds the rows of the latest page response.
     */
    private CreatedRequirementAdapter requirementAdapter;

    public RequirementCreatedFragment() {
        super();
        // The same URL is checked in onRequestSuccess to recognise the list response.
        setUrl("pro/requirement/created");
    }

    private FloatingActionButton createBtn;

    @Override
    @SuppressLint("RestrictedApi")
    public void onRequestSuccess(String url, String response, Activity activity) {
        super.onRequestSuccess(url, response, activity);

        if ("pro/requirement/created".equals(url)) {
            final Type listType = new TypeToken<CommonEntity<RowsEntity<RequirementEntity>>>() {
            }.getType();
            final CommonEntity<RowsEntity<RequirementEntity>> commonEntity = getGson().fromJson(response, listType);
            // A new adapter is made for each response, so the view shows only that response's rows
            // and does not append them to earlier ones.
            requirementAdapter = new CreatedRequirementAdapter(commonEntity.getResult().getRows(), activity);
            getListView().setAdapter(requirementAdapter);
        }
        // After a delete response the adapter is only told to redraw its current rows; the list is
        // not requested again here.
        if (("pro/requirement/doDel").equals(url)) {
            requirementAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request or result code triggers a reload, passing the number of items now held (for
        // example 20) as loadPage's rows argument.
        loadPage(getItems().size());
    }

    @Override
    public void loadPage(int rows) {
        // The old project home shows one project: each page request carries its id.
        getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
        super.loadPage(rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        createBtn = (FloatingActionButton) view.findViewById(R.id.createBtn);
        // The add button is only shown to users allowed to add requirements
        if (PermissionChecker.hasPermission(getCurActivity(), R.string.requirementMenuName, R.string.op_add)) {
            createBtn.setOnClickListener(v -> onAddClick(v));
        } else {
            createBtn.setVisibility(View.GONE);
        }
        hideAppBar();
        return view;
    }

    private void onAddClick(View view) {
        Intent intent = new Intent(getCurActivity(), RequirementFormActivity.class);
        // Started from the host activity rather than the fragment, so the result reaches the
        // activity's onActivityResult; the request code marks it as a requirement add.
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.REQUIREMENT_ADD.getCode());
    }


}
