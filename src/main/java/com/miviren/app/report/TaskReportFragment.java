/*
 * Shows task statistics as HTML in a WebView, in the same way as the bug report but from the
 * "pro/task/mstat" request. The view is inflated from the report layout, and the request goes out
 * each time the view is created. The response's result string is loaded on the UI thread.
 */
package com.miviren.app.report;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miviren.app.R;
import com.base.entity.CommonEntity;
import app.ui.fragment.BaseFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TaskReportFragment extends BaseFragment {


    private WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is built but not returned; reportView is what this fragment
        // displays.
        View view=super.onCreateView(inflater,container,savedInstanceState);
        LayoutInflater sourceInflater = LayoutInflater.from(getCurActivity());
        View reportView = sourceInflater.inflate(R.layout.report, container,false);
        webView=(WebView)reportView.findViewById(R.id.webView);


        // Sent every time the view is created. webView is assigned first because onRequestSuccess uses it.
        loadStats();

        return reportView;
    }


    private void loadStats(){
        sendRequest("pro/task/mstat",null);
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity ac) {
        super.onRequestSuccess(url, result, ac);
        if ("pro/task/mstat".equals(url)) {
            Type type = new TypeToken<CommonEntity<String>>() {}.getType();

            CommonEntity<String> statsEntity= getGson().fromJson(result,type);
            // The WebView is touched only on the UI thread, since onRequestSuccess may run on another
            // thread.
            getCurActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the bug report, this path neither clears the cache nor sets a
                    // no-cache mode, so the WebView keeps its default cache behavior.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadDataWithBaseURL(null, statsEntity.getResult(),
                            "text/html", "utf-8", null);
                    // Only above API 21 (LOLLIPOP), so on 22 and up; it is applied after the load
                    // call has been made.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                }
            });

        }
    }
}
