/*
 * Lists devices in pages from pro/device/doPage and changes a device's state after the user
 * confirms a dialog. Each page reply stores the rows and sets a new DeviceAdapter on the list
 * view. After a state change reply, or whenever any activity result comes back, loadPage is called
 * with the current item count.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.my.adapter.DeviceAdapter;
import com.miviren.app.my.entity.DeviceEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DeviceFragment extends ListFragment<DeviceEntity> {

    public DeviceFragment() {
        super();
        // The paging URL is set in the constructor so the base list fragment has it before any
        // load.
        setUrl("pro/device/doPage");
    }

    @Override
    public void onRequestSuccess(final String url,
                                 final String json, final Activity context) {
        super.onRequestSuccess(url, json, context);
        if ("pro/device/doPage".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<DeviceEntity>>>() {
            }.getType();
            CommonEntity<RowsEntity<DeviceEntity>>
                    rs = this.getGson().fromJson(json, type);
            // The same rows list is stored with setItems and handed to the new adapter. A null
            // result or rows list would fail here.
            setItems(rs.getResult().getRows());
            DeviceAdapter adapter = new DeviceAdapter(this,
                    rs.getResult().getRows(), context);
            this.getListView().setAdapter(adapter);
        }
        if ("pro/device/state".equals(url)) {
            // After a state change, loadPage is called with the current item count, as in
            // onActivityResult below.
            this.loadPage(getItems().size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request and result code, including a cancelled result.
        this.loadPage(getItems().size());
    }

    /**
     * Only the positive button sends the state request; the negative button just closes the
     * dialog.
     */
    public void confirmStateChange(final DeviceEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurActivity());
        builder.setTitle("提示");
        builder.setMessage("确定修改状态码?");
        builder.setPositiveButton("确定", (dialog, which) -> {
            updateState(entity, dialog, which);
        });
        builder.setNegativeButton("关闭", (dialog, which) -> {
        });
        builder.show();
    }


    private void updateState(final DeviceEntity entity, DialogInterface dialog, int which) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", entity.getId());
        // Only the device id is sent. The reply is handled in onRequestSuccess under
        // "pro/device/state".
        this.sendRequest("pro/device/state", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The app bar is hidden after the base view is created, so this tab shows no app bar of
        // its own.
        this.hideAppBar();
        return rootView;
    }
}
