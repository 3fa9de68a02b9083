/*
 * Shows a titled agreement page. The title comes from the "title" extra or a string resource, and
 * a JavaScript-enabled WebView loads the "loadUrl" extra.
 */
package com.miviren.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.base.activitys.BaseActivity;

/**
 * 协议页面：显示 extra "title" 并在 WebView 中打开 extra "loadUrl"
 */
public class ProtocolActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.agreement_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setHeadTitle(title != null ? title : getResources().getString(R.string.agreementnametext));
        // findViewById finds the WebView only once agreement_layout, which this class sets in
        // initView, is the content view.
        WebView agreementWV=(WebView)findViewById(R.id.agreementWV);
        agreementWV.getSettings().setJavaScriptEnabled(true);
        agreementWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        agreementWV.loadUrl(getIntent().getStringExtra("loadUrl"));
    }
}
