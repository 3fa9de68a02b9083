/*
 * Shows one feedback item passed in the intent as the serializable extra feedbackEntity. Title,
 * status and creation time are shown from that entity at once, and its id is sent to the relation
 * endpoint. The reply is parsed as CommonEntity<FeedbackEntity>. On the UI thread it fills the
 * attachment list, loads the HTML content into the WebView and, when replies exist, fills the
 * reply list. The back text view just finishes the activity.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.FileListAdapter;
import com.miviren.app.my.adapter.FeedbackReplyAdapter;
import com.miviren.app.my.entity.FeedbackEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedbackViewActivity extends BaseActivity {

    private FeedbackEntity feedback;
    private WebView contentWebView;
    private TextView statusTextView;
    private TextView createTimeTextView;
    private ListView attachmentListView;
    private ListView replyListView;
    private TextView backButton;

    /**
     * Reads only the freshly fetched entity, not the one from the intent. It must run on the UI
     * thread because it sets adapters and drives the WebView.
     */
    private void showFeedback(CommonEntity<FeedbackEntity> result, Activity activity) {
        FileListAdapter fileAdapter = new FileListAdapter(result.getResult().getAttaList(), activity);
        attachmentListView.setAdapter(fileAdapter);

        WebSettings webSettings = contentWebView.getSettings();
        // The feedback's HTML is written by a user, so scripts stay off.
        webSettings.setJavaScriptEnabled(false);
        // With a plain WebViewClient set, links that are tapped load inside this WebView instead
        // of going to another app.
        contentWebView.setWebViewClient(new WebViewClient());
        // With a null base URL the HTML has no origin to resolve relative links against. The
        // content is passed through addMobileImgScript before loading.
        contentWebView.loadDataWithBaseURL(null, addMobileImgScript(result.getResult().getFbContent()), "text/html", "utf-8", null);
        // Mixed-content mode exists from API 21. The check is strictly greater, so it takes effect
        // from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        contentWebView.setVisibility(View.VISIBLE);
        //replyListView
        if (result.getResult().getFeedbackReplyExpList() != null && result.getResult().getFeedbackReplyExpList().size() > 0) {
            FeedbackReplyAdapter replyAdapter = new FeedbackReplyAdapter(result.getResult().getFeedbackReplyExpList(), activity);
            replyListView.setAdapter(replyAdapter);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        super.onRequestSuccess(url, message, result, activity);
        if ("sys/feedback/getRelation".equals(url)) {
            Type type = new TypeToken<CommonEntity<FeedbackEntity>>() {
            }.getType();
            // The message is parsed again with the concrete type, because the result parameter is
            // a raw CommonEntity.
            CommonEntity<FeedbackEntity> r = getGson().fromJson(message, type);
            runOnUiThread(() -> showFeedback(r, activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The opening screen must pass feedbackEntity, since the title, status, time and request
        // id below all read it directly.
        this.feedback = (FeedbackEntity) getIntent().getSerializableExtra("feedbackEntity");
        setHeadTitle(feedback.getTitle());
        contentWebView = (WebView) findViewById(R.id.contentWebView);
        statusTextView = (TextView) findViewById(R.id.statustv);
        createTimeTextView = (TextView) findViewById(R.id.createtimetv);
        attachmentListView = (ListView) findViewById(R.id.attalv);
        replyListView = (ListView) findViewById(R.id.replytv);
        statusTextView.setText(feedback.getStatusText());
        createTimeTextView.setText(feedback.getCreateTime());
        backButton = (TextView) findViewById(R.id.viewBackBtn);
        backButton.setOnClickListener(v -> onBackClicked(v));
        //发请求刷新回复列表
        Map<String, String> params = new HashMap<String, String>();
        // Only the id is sent; the full entity with attachments and replies comes back in
        // onRequestSuccess.
        params.put("id", feedback.getId());
        sendRequest("sys/feedback/getRelation", params, this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.feedbackview);
    }
}
