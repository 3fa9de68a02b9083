/*
 * Lists pending work plans through ListFragment, which loads the URL set in the constructor. Each
 * pendlist response replaces the adapter, and the adapter is given this fragment. The floating
 * button opens WorkPlanActivity for a result, and any returning result reloads the list.
 * deleteWorkPlan posts one id to the delete endpoint, and a successful delete refreshes the
 * adapter.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.BaseEntity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.adapter.WorkPlanListAdapter;
import com.miviren.app.my.entity.WorkPlanEntity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;
import app.common.PageUtil;

import java.lang.reflect.Type;

/**
 * 待办事项
 */
public class WorkPlanFragment extends ListFragment<WorkPlanEntity> {

    private FloatingActionButton createBtn;
    
    /**
     * Created only when a pendlist response arrives, so it is null before the first load.
     */
    private WorkPlanListAdapter workPlanAdapter;

    public WorkPlanFragment() {
        // The same string is matched in onRequestSuccess to recognise the list response.
        setUrl("sys/workplan/pendlist");
    }

    @Override
    public void onRequestSuccess(String url, String response, Activity context) {
        super.onRequestSuccess(url, response, context);
        if("sys/workplan/pendlist".equals(url)) {
            Type listType = new TypeToken<CommonEntity<RowsEntity<WorkPlanEntity>>>() {
            }.getType();
            
            CommonEntity<RowsEntity<WorkPlanEntity>> dataList = getGson().fromJson(response,
                    listType);
            // Each pending-list response builds a fresh adapter over the returned rows and
            // replaces the old one instead of appending to it; the rows are kept for paging.
            setItems(dataList.getResult().getRows());
            workPlanAdapter = new WorkPlanListAdapter(getItems(), context,this);
            getListView().setAdapter(workPlanAdapter);
        }
        if("sys/workplan/doDel".equals(url)) {
            // The held items are not changed here, so the adapter redraws the rows it already has.
            workPlanAdapter.notifyDataSetChanged();
        } 

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request or result code is, using a page PageUtil computes from the
        // number of rows held.
        loadPage(PageUtil.getPage(getItems().size()));
    }
    
    public void deleteWorkPlan(String id) {
        // The delete request is a new WorkPlanEntity carrying only the one id in its ids list.
        BaseEntity entity = new WorkPlanEntity();
        entity.getIds().add(id);
        sendRequest("sys/workplan/doDel", entity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        createBtn = (FloatingActionButton) view.findViewById(R.id.createBtn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getCurActivity(), WorkPlanActivity.class);
                // The request code WORKPLAN_ADD is not checked when the result comes back.
                startActivityForResult(intent, RequestCodeEnum.WORKPLAN_ADD.getCode());
            }
        });
        return view;
    }

}
