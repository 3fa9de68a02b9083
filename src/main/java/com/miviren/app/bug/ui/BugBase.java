/*
 * Shared base for bug detail screens: it reads the BugEntity passed under the "bug" intent extra,
 * fills a fixed set of label/value rows from it, then asks the server for the bug's relations.
 * When "pro/bug/getRelation" answers, the JSON is parsed into a BugRelationEntity and handed to
 * the UI thread, where the description, the work log and the attachments are shown. Each of those
 * three views is only filled and made visible when its data is non-empty. Subclasses supply the
 * layout, which must contain every view id looked up here, and add their own controls after
 * calling onCreate.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.base.activitys.BaseActivity;
import com.base.component.TextLine;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.entity.BugRelationEntity;
import com.miviren.app.common.adapter.FileListAdapter;
import com.miviren.app.worklog.adapter.WorkItemLogAdapter;
import com.google.gson.reflect.TypeToken;

import app.util.ListViewUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates the getters and setters that subclasses use, such as getBugEntity().
 */
@Data
public abstract class BugBase extends BaseActivity {

    /**
     * title line
     */
    private TextLine titleline;

    /**
     * Label/value rows filled once in bindBugViews, each with a name string resource and the
     * matching text from bugEntity.
     */
    private TextLine proline;
    private TextLine moduleline;
    private TextLine bugtypeline;
    private TextLine sysline;
    private TextLine prioritylevelline;
    private TextLine seriouslevelline;
    private TextLine statusline;
    private TextLine createtimeline;
    private TextLine browserline;

    /**
     * web view for bug desc
     */
    private WebView bugWebView;

    /**
     * current bug
     */
    private BugEntity bugEntity;

    /**
     * log list
     */
    private ListView bugloglv;

    /**
     * atta list
     */
    private ListView attalv;

    /**
     * display bug relation
     *
     * @param entity
     */
    private void showBugRelation(CommonEntity<BugRelationEntity> entity) {
        // A null or empty description leaves the web view at whatever visibility the layout gives
        // it.
        if (entity.getResult().getBugDesc() != null && !entity.getResult().getBugDesc().isEmpty()) {
            // 加载详情
            bugWebView.getSettings().setJavaScriptEnabled(false);
            // A plain WebViewClient keeps link loads inside this view, and scripting is turned off
            // just before.
            bugWebView.setWebViewClient(new WebViewClient());
            // The base URL is null, so the HTML is loaded as inline data after being passed
            // through addMobileImgScript.
            bugWebView.loadDataWithBaseURL(null, addMobileImgScript(entity.getResult().getBugDesc()), "text/html", "utf-8", null);
            // setMixedContentMode exists only from API 21, and this check admits API 22 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                bugWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            bugWebView.setVisibility(View.VISIBLE);
        }
        // The log list stays hidden unless there is at least one entry.
        if (entity.getResult().getWorkitemLogList() != null && entity.getResult().getWorkitemLogList().size() > 0) {
            WorkItemLogAdapter logAdapter = new WorkItemLogAdapter(entity.getResult().getWorkitemLogList(), this, true);
            bugloglv.setAdapter(logAdapter);
            // Called after setAdapter because the height is worked out from the adapter's rows.
            ListViewUtil.setListViewHeight(bugloglv);
            bugloglv.setVisibility(View.VISIBLE);
        }
        // 加载附件
        if (entity.getResult().getAttaList() != null && entity.getResult().getAttaList().size() > 0) {
            FileListAdapter attaAdapter = new FileListAdapter(entity.getResult().getAttaList(), this);
            attalv.setAdapter(attaAdapter);
            ListViewUtil.setListViewHeight(attalv);
            attalv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after the content view is set, since every view below is looked up by id. The
     * intent must carry a BugEntity under "bug", or the first getBugEntity() call below throws.
     */
    public void bindBugViews() {
        setBugEntity((BugEntity) getIntent().getSerializableExtra("bug"));
        titleline = (TextLine) findViewById(R.id.titleline);
        proline = (TextLine) findViewById(R.id.proline);
        moduleline = (TextLine) findViewById(R.id.moduleline);
        prioritylevelline = (TextLine) findViewById(R.id.prioritylevelline);
        seriouslevelline = (TextLine) findViewById(R.id.seriouslevelline);
        statusline = (TextLine) findViewById(R.id.statusline);
        bugtypeline = (TextLine) findViewById(R.id.bugtypeline);
        createtimeline = (TextLine) findViewById(R.id.createtimeline);
        bugWebView = (WebView) findViewById(R.id.bugWebView);
        sysline = (TextLine) findViewById(R.id.sysline);
        browserline = (TextLine) findViewById(R.id.browserline);
        attalv = (ListView) findViewById(R.id.attalv);
        bugloglv = (ListView) findViewById(R.id.bugloglv);
        titleline.setPropertyName(getString(R.string.title));
        titleline.setPropertyValue(getBugEntity().getBugTitle());
        proline.setPropertyName(getString(R.string.project_title));
        proline.setPropertyValue(getBugEntity().getProjectName());
        moduleline.setPropertyName(getString(R.string.module_text));
        moduleline.setPropertyValue(getBugEntity().getModuleName());
        sysline.setPropertyName(getString(R.string.bug_ostype_text));
        sysline.setPropertyValue(getBugEntity().getOsTypeText());
        bugtypeline.setPropertyName(getString(R.string.bug_type_text));
        bugtypeline.setPropertyValue(getBugEntity().getBugTypeText());
        prioritylevelline.setPropertyName(getString(R.string.priorityLevel_text));
        prioritylevelline.setPropertyValue(getBugEntity().getPriorityLevelText());
        browserline.setPropertyName(getString(R.string.bug_browser_text));
        browserline.setPropertyValue(getBugEntity().getBrowserNames());
        seriouslevelline.setPropertyName(getString(R.string.seriousLevel_text));
        seriouslevelline.setPropertyValue(getBugEntity().getSeriousLevelText());
        statusline.setPropertyName(getString(R.string.status));
        statusline.setPropertyValue(getBugEntity().getBugStatusText());
        createtimeline.setPropertyName(getString(R.string.createtime));
        createtimeline.setPropertyValue(getBugEntity().getCreateTime());
        setHeadTitle(getBugEntity().getBugTitle());
        Map<String, String> params = new HashMap<>();
        params.put("id", getBugEntity().getId());
        // The answer arrives in onRequestSuccess below, with this activity as the callback target.
        sendRequest("pro/bug/getRelation", params, this);
    }

    /**
     * Parses only the getRelation answer; other URLs go to super and to subclass overrides.
     */
    @Override
    public void onRequestSuccess(String url, String result, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, result, commonEntity, activity);
        if ("pro/bug/getRelation".equals(url)) {
            // The anonymous TypeToken keeps the generic type arguments so Gson can build the
            // nested CommonEntity<BugRelationEntity>.
            Type type = new TypeToken<CommonEntity<BugRelationEntity>>() {
            }.getType();
            CommonEntity<BugRelationEntity> entity = getGson().fromJson(result, type);
            // View updates are posted to the UI thread because this callback is not guaranteed to
            // run on it.
            runOnUiThread(() -> showBugRelation(entity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that calls super first finds all bug rows
        // filled and the relation request already sent.
        bindBugViews();
    }
}
