/*
 * Lists the bug receiver records at pro/bugreceiver/personal, using the paging of ListFragment.
 * loadPage adds the project id to each page query. Each reply is parsed into rows and shown
 * through a new BugReceiverAdapter. Coming back from any started activity reloads the list.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.bug.adapter.BugReceiverAdapter;
import com.miviren.app.bug.entity.BugReceiverEntity;
import com.google.gson.reflect.TypeToken;

import app.common.PageUtil;
import app.common.util.AppHelper;
import app.ui.fragment.ListFragment;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class BugFixFragment extends ListFragment<BugReceiverEntity> {

  /**
   * onRequestSuccess matches this same URL, so the two must change together.
   */
  public BugFixFragment() {
    this.setUrl("pro/bugreceiver/personal");
  }

  @Override
  public void onRequestSuccess(String url, String resp, Activity activity) {
    super.onRequestSuccess(url, resp, activity);
    if ("pro/bugreceiver/personal".equals(url)) {
      Log.e("@@@@bug", resp);
      Type bugReceiverListType = new TypeToken<CommonEntity<RowsEntity<BugReceiverEntity>>>() {
      }.getType();
      CommonEntity<RowsEntity<BugReceiverEntity>> receivers = getGson().fromJson(resp,
          bugReceiverListType);

      List<BugReceiverEntity> receiverList;
      // A reply with no result shows an empty list instead of reading rows from a null object.
      if (receivers.getResult() != null) {
        receiverList = receivers.getResult().getRows();
      } else {
        receiverList = Collections.emptyList();
      }

      setItems(receiverList);

      // A new adapter is built on every reply, over the items that setItems just stored.
      BugReceiverAdapter adapter = new BugReceiverAdapter(getItems(), activity);
      getListView().setAdapter(adapter);
    }
  }

  @Override
  public void loadPage(int rows) {
    // The old project home shows one project: each page request carries its id.
    getPageQuery().getParamsMap().put("projectId", AppHelper.getCurrentProject(getActivity()).getId());
    super.loadPage(rows);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every returned result reloads the list, whatever its codes. It passes the value PageUtil
    // derives from the number of rows shown now.
    this.loadPage(PageUtil.getPage(getItems().size()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Hides the list's app bar and create button, so this view only shows records.
    hideAppBar();
    hideCreateButton();
    return view;
  }

}
