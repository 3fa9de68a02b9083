/*
 * Lists review log entries paged from "pro/reviewlog/doPage". Each response replaces both the
 * fragment's item list and the adapter with its rows, and uses an empty list when the result is
 * null. The inherited create button and the app bar are hidden, and any activity result reloads
 * the list.
 */
package com.miviren.app.requirement.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.requirement.adapter.ReviewAdapter;
import com.miviren.app.requirement.entity.ReviewEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequirementReviewFragment extends ListFragment<ReviewEntity> {

    private ReviewAdapter reviewAdapter;

    public RequirementReviewFragment() {
        super();
        setUrl("pro/reviewlog/doPage");
    }

    @Override
    public void onRequestSuccess(String url, String response, Activity activity) {
        super.onRequestSuccess(url, response, activity);

        if ("pro/reviewlog/doPage".equals(url)) {
            final Type listType = new TypeToken<CommonEntity<RowsEntity<ReviewEntity>>>() {
            }.getType();
            final CommonEntity<RowsEntity<ReviewEntity>> commonEntity = getGson().fromJson(response, listType);
            // A null result gives an empty list instead of failing, so a reply without a result
            // body shows no rows. Items and adapter are both filled from the same response.
            setItems(commonEntity.getResult() != null ? commonEntity.getResult().getRows() : new ArrayList<>());
            reviewAdapter = new ReviewAdapter(commonEntity.getResult() != null ? commonEntity.getResult().getRows() : new ArrayList<>(), activity);
            getListView().setAdapter(reviewAdapter);
        }
    }

    @Override
    public void loadPage(int targetRow) {
        super.loadPage(targetRow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result code, passing the number of items held now, for example 15
        // after one loaded page of 15.
        loadPage(getItems().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hidden because this list has no add action, unlike the created-requirements list.
        getCreateButton().hide();
        hideAppBar();
        return view;
    }

}
