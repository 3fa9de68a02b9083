/*
 * Shows one notice in a web view. onCreate reads the NoticeEntity passed in the intent, titles the
 * screen with it and requests its content. The reply is parsed as a string, passed through the
 * inherited image-script helper and loaded on the UI thread. After that, the same notice is posted
 * to doRead.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.my.entity.NoticeEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NoticeActivity extends BaseActivity {

    private NoticeEntity notice;
    private WebView      contentWebView;

    private void showContent(final String data) {
        // The HTML is loaded with no base URL, and doRead is posted only afterwards. As a result,
        // a notice is reported as read only after a getContent reply was handed to the web view.
        contentWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        sendRequest("pro/notice/doRead", notice, this);
    }

    /**
     * 返回Onclick
     */
    private final View.OnClickListener backClickListener = (View v) -> {
        onBackClick(v);
    };

    private void onBackClick(final View view) {
        finish();
    }

    @Override
    public void onRequestSuccess(String requestUrl, final String response, final CommonEntity commonEntity,
                                 final Activity activity) {
        super.onRequestSuccess(requestUrl, response, commonEntity, activity);
        if ("pro/notice/getContent".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<String>>() {}.getType();
            CommonEntity<String> data = getGson().fromJson(response, jsonType);

            final String content = addMobileImgScript(data.getResult());
            getActivity().runOnUiThread(() -> {
                showContent(content);
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a NoticeEntity under "notice", because the title and both requests
        // read this field.
        notice = (NoticeEntity) getIntent().getSerializableExtra("notice");

        setHeadTitle(notice.getTitle());

        final Button backBtn = findViewById(R.id.viewBackBtn);
        backBtn.setOnClickListener(backClickListener);

        contentWebView = findViewById(R.id.descwv);

        sendRequest("pro/notice/getContent", notice, this);

    }

    @Override
    public void initView() {
        setContentView(R.layout.noticedetail);
    }

}
