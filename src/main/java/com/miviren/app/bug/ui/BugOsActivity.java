/*
 * Shows one check box for each OS dictionary entry and returns the checked ones as comma-joined
 * names and ids. onCreate builds the boxes from the dictionary and pre-checks those listed in the
 * osTypeIds extra. The confirm button walks the boxes and finishes with result BUG_OS, which
 * BugFormActivity reads.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.base.activitys.BaseActivity;
import com.base.entity.BdEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.dx.dxloadingbutton.lib.LoadingButton;

import app.common.StringUtils;
import app.util.DictLoader;
import app.util.DictType;

import java.util.List;

public class BugOsActivity extends BaseActivity {

  /**
   * Dictionary entries in the order their check boxes were added. Index i here pairs with child i
   * of osLine.
   */
  private List<BdEntity> osList;

  private LoadingButton configButton;

  private LinearLayout osLine;

  private void closeWithSolve() {
    setResult(ResultEnum.BUG_SOLVE.getCode());
    finish();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onRequestSuccess(String url, String resp, CommonEntity commonEntity, Activity activity) {
    super.onRequestSuccess(url, resp, commonEntity, activity);
    if ("pro/bug/start".equals(url)) {
      activity.runOnUiThread(this::closeWithSolve);
    }

    if ("pro/bug/close".equals(url)) {
      activity.setResult(ResultEnum.BUB_CLOSE.getCode());
      activity.finish();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    osLine = findViewById(R.id.osLine);
    configButton = findViewById(R.id.configBtn);
    configButton.setOnClickListener(configClickListener);

    osList = DictLoader.load(DictType.OS_TYPE);

    String osTypeIds = getIntent().getStringExtra("osTypeIds");

    for (BdEntity os : osList) {
      CheckBox checkBox = new CheckBox(this);
      checkBox.setText(os.bdValue);

      if (!StringUtils.isEmpty(osTypeIds)) {
        // Wrapping both sides in commas makes the match exact. For ids "2,15", id 5 looks for
        // ",5," in ",2,15," and finds nothing, while id 2 matches.
        if (("," + osTypeIds + ",").contains("," + os.id + ",")) {
          checkBox.setChecked(true);
        }
      }

      osLine.addView(checkBox);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  private View.OnClickListener configClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      StringBuffer names = new StringBuffer();
      StringBuffer osIds = new StringBuffer();
      // Treats each child of osLine as one of the check boxes added in onCreate, in dictionary
      // order, so a box's index picks its id.
      for (int i = 0; i < osLine.getChildCount(); i++) {
        CheckBox checkBox = (CheckBox) osLine.getChildAt(i);
        if (checkBox.isChecked()) {
          names.append(checkBox.getText());
          names.append(",");
          // Each name and id is followed by a comma. For example, checking the first and third of
          // ids 1, 2, 3 builds "1,3," before removeLastChar runs.
          osIds.append(osList.get(i).id);
          osIds.append(",");
        }
      }
      String selectedOsName = StringUtils.removeLastChar(names.toString());

      String selectedOsId = StringUtils.removeLastChar(osIds.toString());

      Intent intent = new Intent();
      Bundle data = new Bundle();
      data.putString("osNames", selectedOsName);
      data.putString("osIds", selectedOsId);
      intent.putExtras(data);

      // BugFormActivity matches this result code to read osNames and osIds from the returned
      // intent.
      getActivity().setResult(ResultEnum.BUG_OS.getCode(), intent);
      getActivity().finish();
    }
  };

  @Override
  public void initView() {
    setContentView(R.layout.bugos);
  }

}
