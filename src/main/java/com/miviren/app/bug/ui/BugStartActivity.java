/*
 * Screen that starts one bug, whose id it reads from the launching Intent. A click on the start
 * button sends "pro/bug/start" with that id and puts the button into its loading state. When that
 * request succeeds, the button shows success, the activity returns the BUG_START result code to
 * its caller and closes. Success callbacks for other urls only reach the superclass handler.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.dx.dxloadingbutton.lib.LoadingButton;

import java.util.HashMap;
import java.util.Map;

// BugStartActivity负责处理bug的开始
public class BugStartActivity extends BugBase {
    // startButton为开始bug的按钮
    private LoadingButton startButton;

    // receiverItemId为接收到的Bug Id
    private String receiverItemId;

    // startClickListener为 开始按钮 的点击事件
    class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The map has one entry, "id"; its value is null when the Intent carried no
            // "ReceiverItemId" extra.
            Map<String, Object> parameterMap = new HashMap<>();
            // 添加bug Id
            parameterMap.put("id", receiverItemId);

            // 发起请求
            sendRequest("pro/bug/start", parameterMap, getActivity());

            // The spinner starts after the request is sent and is ended only by the success
            // callback for this url.
            startButton.startLoading();
        }
    }

    /**
     * 请求成功处理
     */
    @Override
    public void onRequestSuccess(String url, String resultStr, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, resultStr, commonEntity, activity);
        // 如果是pro/bug/start请求
        if ("pro/bug/start".equals(url)) {
            // The button, setResult and finish are all run on the UI thread, and setResult comes
            // before finish so the caller receives the code.
            activity.runOnUiThread(() -> {
                startButton.loadingSuccessful();

                // 把请求处理成功信息带回父Activity
                setResult(ResultEnum.BUG_START.getCode());

                //关闭Activity
                finish();
            });
        }
    }

    /**
     * 界面加载后执行
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 找到开始按钮
        startButton = findViewById(R.id.startBtn);

        // 设定开始按钮的点击事件
        startButton.setOnClickListener(new BugStartActivity.StartClickListener());

        // 获取传递过来的Bug Id
        Intent intent = getIntent();
        // getStringExtra returns null if the extra is missing, and that null is then sent as the
        // id.
        receiverItemId = intent.getStringExtra("ReceiverItemId");
    }

    /**
     * 模板代码
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化UI组件
     */
    @Override
    public void initView() {
        // findViewById(R.id.startBtn) in onCreate needs this layout to be the content view.
        setContentView(R.layout.bugstart);
    }
}
