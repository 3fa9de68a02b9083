/*
 * Shows projects from pro/takepro/doPage with the simple project list adapter from the pro module.
 * The reply is parsed into paged ProjectEntity rows and handed straight to the adapter on the list
 * view. Returning from a child activity triggers loadPage with the fragment's item count.
 */
package com.miviren.app.leave.ui;

import android.app.Activity;
import android.content.Intent;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.pro.adapter.ProjectSimpleListAdapter;
import com.miviren.app.pro.entity.ProjectEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TakeProjectFragment extends ListFragment<ProjectEntity> {
    public TakeProjectFragment(){
        setUrl("pro/takepro/doPage");
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity activity) {
        super.onRequestSuccess(url, result, activity);
        // Only this URL's reply is parsed; the base handler has already processed every reply.
        if("pro/takepro/doPage".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<ProjectEntity>>>() {}.getType();
            CommonEntity<RowsEntity<ProjectEntity>>  entity = getGson().fromJson(result, type);

            // Unlike the other lists, rows go to the adapter directly and are not stored with
            // setItems.
            // A reply without a result shows an empty list.
            ProjectSimpleListAdapter adapter = new ProjectSimpleListAdapter(entity.getResult() != null ? entity.getResult().getRows() : new ArrayList<>(), activity);
            // Replacing the adapter drops whatever rows the previous reply showed.
            getListView().setAdapter(adapter);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The argument comes from getItems, which this class never fills from the reply, so it
        // reflects only what the base list fragment holds.
        loadPage(getItems().size());
    }
}
