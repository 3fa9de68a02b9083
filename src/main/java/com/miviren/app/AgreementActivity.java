/*
 * Shows the service agreement as a page: onCreate sets up the header and back button, then posts
 * an empty request to sys/toProtocol. When the reply comes back, handleResponse takes the entity's
 * result as HTML and loads it into the agreement WebView on the UI thread.
 */
package com.miviren.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.common.util.MsgUtil;

import com.miviren.app.base.BaseActivity;
import com.base.entity.CommonEntity;

public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_layout);
        MsgUtil.init(this);
        setHeadTitle(getResources().getString(R.string.agreementnametext));
        bindBackButton();
        showHeadTitle();
        // The protocol is fetched with no request body; the page is rendered in handleResponse.
        postRequest("sys/toProtocol",null ,this);
    }

    @Override
    public void handleResponse(String url, String json, CommonEntity entity, Activity activity) {
        super.handleResponse(url, json, entity, activity);
        // The response callback may run off the UI thread, so the WebView is only touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView agreementWV=(WebView)findViewById(R.id.agreementWV);
                agreementWV.getSettings().setJavaScriptEnabled(true);
                agreementWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // The result is loaded as raw HTML text encoded as UTF-8, not as a URL.
                agreementWV.loadData(entity.getResult().toString(),"text/html", "UTF-8");
            }
        });
    }
}
