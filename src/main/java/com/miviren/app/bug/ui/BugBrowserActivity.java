/*
 * Lets the user pick browsers from the BROWSER dictionary and sends the picks back to the caller.
 * onCreate adds one checkbox per dictionary entry to browserLine, in dictionary order, checking
 * those whose id appears in the comma-separated "browserIds" extra. On confirm, the checked boxes
 * are matched back to browserList by child index, and their names and ids are returned as
 * comma-joined strings with result code BUG_BROWSER.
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

public class BugBrowserActivity extends BaseActivity {

    private LinearLayout browserLayout;

    private LoadingButton configButton;

    /**
     * Same order as the checkboxes in browserLayout, so child index i is entry i.
     */
    private List<BdEntity> browserList;

    @Override
    public void onRequestSuccess(String url, String result, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, result, commonEntity, activity);
        if ("pro/bug/start".equals(url)) {
            activity.runOnUiThread(() -> {
            });
        }
        // Returns BUB_CLOSE to the caller and closes the screen once a close request succeeds.
        if ("pro/bug/close".equals(url)){
            activity.setResult(ResultEnum.BUB_CLOSE.getCode());
            activity.finish();
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StringBuffer browserIds = new StringBuffer();
            StringBuffer names = new StringBuffer();
            // The cast and the index lookup both depend on browserLayout holding only the
            // checkboxes added in onCreate.
            for (int i = 0; i < browserLayout.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) browserLayout.getChildAt(i);
                if (checkBox.isChecked()) {
                    names.append(checkBox.getText());
                    // Every selected item is followed by a comma, so "A" and "B" build "A,B,", and
                    // removeLastChar is applied next to drop that last comma.
                    names.append(",");
                    browserIds.append(browserList.get(i).id);
                    browserIds.append(",");
                }
            }
            String selectedBrowserIds = StringUtils.removeLastChar(browserIds.toString());
            String selectedBrowserNames = StringUtils.removeLastChar(names.toString());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("browserNames", selectedBrowserNames);
            bundle.putString("browserIds", selectedBrowserIds);
            intent.putExtras(bundle);
            // Result code BUG_BROWSER tells the caller which picker sent the "browserNames" and
            // "browserIds" extras.
            BugBrowserActivity.this.getActivity().setResult(ResultEnum.BUG_BROWSER.getCode(), intent);
            BugBrowserActivity.this.getActivity().finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserLayout = (LinearLayout) findViewById(R.id.browserLine);
        configButton = (LoadingButton) findViewById(R.id.configBtn);
        configButton.setOnClickListener(this.confirmClickListener);
        browserList = DictLoader.load(DictType.BROWSER);
        String ids = this.getIntent().getStringExtra("browserIds");
        for (BdEntity bd : browserList) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(bd.bdValue);
            // Wrapping both sides in commas matches whole ids only: with ids "2,15", id 5 gives
            // ",5," which ",2,15," does not contain, so 5 stays unchecked.
            if (!StringUtils.isEmpty(ids) && ("," + ids + ",").contains("," + bd.id + ",")) {
                checkBox.setChecked(true);
            }
            browserLayout.addView(checkBox);
        }
        initBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.bugbrowser);
    }
}
