/*
 * Shows a task read-only, with a back button that closes the activity. The task's views are set up
 * by initViews() from TaskBase once the button is bound.
 */
package com.miviren.app.task.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miviren.app.R;
import com.dx.dxloadingbutton.lib.LoadingButton;

/**
 * 任务查看页面
 */
public class TaskViewActivity extends TaskBase {
    private LoadingButton backButton;

    /**
     * A method reference to onBackClick; finishing without setResult leaves the caller the default
     * canceled result.
     */
    private View.OnClickListener backClickListener = this::onBackClick;

    private void onBackClick(View v) {
        this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = (LoadingButton) this.findViewById(R.id.viewBackBtn);
        backButton.setOnClickListener(backClickListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.taskview);
    }
}
