/*
 * Lists per-project statistics through the inherited list screen, which is given the
 * "pro/report/plus/toProStat" URL at construction. When that response arrives, the parsed list is
 * stored as the items and shown through a fresh ProStatAdapter. Returning from an activity
 * triggers another loadPage call. The app bar and create button are hidden once the view exists.
 */
package com.miviren.app.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.miviren.app.pro.entity.ProStatEntity;
import com.miviren.app.report.adapter.ProStatAdapter;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 项目报表，项目基础信息的统计
 *
 */
public class ProStatFragment extends ListFragment<ProStatEntity> {
    public ProStatFragment() {
        setUrl("pro/report/plus/toProStat");
    }


    /**
     * Suppresses the lint check for restricted APIs within this method only.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestSuccess(String url, String text, Activity activity) {
        super.onRequestSuccess(url, text, activity);
        if ("pro/report/plus/toProStat".equals(url)) {
            Type type = new TypeToken<CommonEntity<List<ProStatEntity>>>() {
            }.getType();
            CommonEntity<List<ProStatEntity>> statCommonEntity = getGson().fromJson(text, type);
            // The same parsed list is stored as the fragment's items and handed to a new adapter;
            // each response replaces the adapter entirely.
            setItems(statCommonEntity.getResult());
            ProStatAdapter adapter = new ProStatAdapter(statCommonEntity.getResult(), activity);
            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever the request or result code, passing the
        // current item count.
        loadPage(getItems().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both hide calls need the view the base class built, so they must come after
        // super.onCreateView.
        hideAppBar();
        hideCreateButton();
        return view;
    }


}
