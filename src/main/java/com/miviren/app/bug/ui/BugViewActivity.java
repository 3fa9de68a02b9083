/*
 * Detail screen for a single bug; the only behaviour shown is a bottom back button that finishes
 * the activity, on top of the bugview layout.
 */
package com.miviren.app.bug.ui;

import android.os.Bundle;
import android.view.View;

import com.miviren.app.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

// BugViewActivity主要用于单个Bug的详细信息
public class BugViewActivity extends BugBase {


    /**
     * 退出该Activity
     */
    private void closeActivity(View view) {
        // The View argument is not used; the click just ends this screen.
        getActivity().finish();
    }

    /**
     * 界面加载后执行
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingButton bottomBackBtn = findViewById(R.id.bottomBackBtn);
        // The lambda ignores which view was clicked and always closes.
        bottomBackBtn.setOnClickListener(view -> closeActivity(view));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.bugview);
    }
}
