/*
 * Lists the user's companies: the base list fragment is pointed at sys/company/doPersonal, and
 * when that reply arrives this class parses the paged rows, stores them as the fragment's items
 * and binds a CompanyAdapter over them. Whenever a child activity returns, the list is loaded
 * again.
 */
package com.miviren.app.leave.ui;

import android.app.Activity;
import android.content.Intent;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.leave.adapter.CompanyAdapter;
import com.miviren.app.leave.entity.CompanyEntity;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CompanyFragment extends ListFragment<CompanyEntity> {

    public CompanyFragment(){
        setUrl("sys/company/doPersonal");
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity activity) {
        super.onRequestSuccess(url, result, activity);
        // The base handler sees every reply first; only the company URL is parsed here, so replies
        // for other URLs leave the list unchanged.
        if("sys/company/doPersonal".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<CompanyEntity>>>(){}.getType();
            CommonEntity<RowsEntity<CompanyEntity>> rowsList = getGson().fromJson(result, type);
            // A null parse result or a reply without a result becomes an empty list.
            setItems(rowsList!=null && rowsList.getResult()!=null ? rowsList.getResult().getRows() : new ArrayList<>());
            CompanyAdapter adapter = new CompanyAdapter(getItems(), getCurActivity());
            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code and passes the current item count to loadPage, e.g.
        // 5 stored companies gives loadPage(5).
        loadPage(getItems().size());
    }

}
