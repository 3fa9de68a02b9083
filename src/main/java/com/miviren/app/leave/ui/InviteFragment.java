/*
 * Lists invitations sent to the current user: the base list fragment requests pro/invite/toMy, and
 * the reply is parsed into paged InviteEntity rows, stored as items and bound to an InviteAdapter.
 * Returning from any child activity loads the list again.
 */
package com.miviren.app.leave.ui;

import android.app.Activity;
import android.content.Intent;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.leave.adapter.InviteAdapter;
import com.miviren.app.leave.entity.InviteEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InviteFragment extends ListFragment<InviteEntity> {

    public InviteFragment(){
        setUrl("pro/invite/toMy");
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity activity) {
        super.onRequestSuccess(url, result, activity);
        if("pro/invite/toMy".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<InviteEntity>>>() {}.getType();
            CommonEntity<RowsEntity<InviteEntity>>  entity = getGson().fromJson(result, type);
            // A reply whose result is null yields an empty list instead of null items.
            setItems(entity.getResult() == null ? new ArrayList<>() : entity.getResult().getRows());
            // The adapter also receives this fragment, not only the rows and activity.
            InviteAdapter adapter = new InviteAdapter(getItems(), getCurActivity(), this);
            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, passing the stored item count to loadPage.
        loadPage(getItems().size());
    }

}
