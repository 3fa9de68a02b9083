/*
 * Shows one help article: the intent's helpTitle becomes the header and its helpId is sent to the
 * help endpoint. Any successful reply is rendered as HTML in the layout's WebView on the UI
 * thread, with JavaScript on and addMobileImgScript applied.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends BaseActivity {


    @Override
    public void onRequestSuccess(String url, String message, CommonEntity result, Activity activity) {
        super.onRequestSuccess(url, message, result, activity);
        // There is no URL check, because the only request this screen sends is the help fetch. The
        // result's toString() is taken as the article HTML.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = (WebView) findViewById(R.id.webView);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webView.loadDataWithBaseURL(null, addMobileImgScript(result.getResult().toString()), "text/html", "UTF-8", null);
                // This is the same gate as in FeedbackViewActivity: strictly above LOLLIPOP, so
                // API 22 and up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setHeadTitle(intent.getStringExtra("helpTitle"));
        String helpId = intent.getStringExtra("helpId");
        Map<String, String> params = new HashMap<>();
        params.put("id", helpId);
        sendRequest("sys/article/getHelp", params, this);
    }

    @Override
    public void initView() {
        // agreement_layout must contain a WebView with the id webView, which the success handler
        // looks up.
        setContentView(R.layout.agreement_layout);
    }
}
