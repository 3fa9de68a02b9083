/*
 * Shows the details of one bug, which arrives as the serialized "bug" intent extra, and then
 * fetches its description and its change log one after the other. initView fills the header views
 * from that entity and calls loadDesc. The "pro/bug/getDesc" response is rendered in a WebView by
 * showDesc, which only then requests "pro/buglog/byBugId". That second response, when it is
 * non-empty, is stored on the entity and bound to the list by loadBugLogs. Both responses arrive
 * in onRequestSuccess, and any view work they cause is posted with runOnUiThread.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.buglog.adapter.BugLogAdapter;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.entity.BugLog;
import app.util.ListViewUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BugBaseDetailActivity extends BaseActivity {

	private TextView projectNameTv;
	private TextView moduleNameTv;
	private TextView priorityLevelTv;
	private TextView seriousLevelTv;
	private TextView statusTv;
	private TextView bugTypeTv;
	private TextView createTimeTv;
	private WebView bugWebView;
	private TextView osTypeTv;
	private TextView browserTv;
	private ListView bugLogListView;
	/**
	 * Entity taken from the intent; every header field and both requests read from it, and the log
	 * response writes its list back into it.
	 */
	private BugEntity bug;

	private void loadBugLogs() {
		// The adapter reads the log list that onRequestSuccess stored on the bug, and ListViewUtil
		// then recomputes the list's height from the new adapter content.
		BugLogAdapter adapter = new BugLogAdapter(BugBaseDetailActivity.this, this.getBug().getBuglogList());
		bugLogListView.setAdapter(adapter);
		ListViewUtil.setListViewHeight(bugLogListView);
	}

	private void showDesc(CommonEntity<String> entity) {
	
		// A null or empty description hides the WebView; the log request below is sent in both
		// cases.
		if (entity.getResult() == null || entity.getResult().isEmpty())
			bugWebView.setVisibility(View.GONE);
		else {
			bugWebView.getSettings().setJavaScriptEnabled(false);
			bugWebView.setWebViewClient(new WebViewClient());
			// The description is treated as HTML, passed through addMobileImgScript and loaded
			// with no base URL.
			String html = addMobileImgScript(entity.getResult());
			bugWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			// Mixed content mode is applied only above LOLLIPOP.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				bugWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
		}
		// The log request is sent only here, after the description response has arrived, so the
		// logs are always fetched second.
		BugLog buglog = new BugLog(getBug().getId());
		sendRequest("pro/buglog/byBugId", buglog, getActivity());

	}

	public BugEntity getBug() {
		return bug;
	}

	public void initView() {
		setContentView(R.layout.bugdetail);

		// Must run before the view setup below, because every text assignment dereferences this
		// bug.
		setBug((BugEntity) getIntent().getSerializableExtra("bug"));

		projectNameTv = (TextView) findViewById(R.id.projectNameTv);
		moduleNameTv = (TextView) findViewById(R.id.moduleNameTv);
		priorityLevelTv = (TextView) findViewById(R.id.bugPriorityLevelTv);
		seriousLevelTv = (TextView) findViewById(R.id.seriousLevelTv);
		statusTv = (TextView) findViewById(R.id.statusTv);
		bugTypeTv = (TextView) findViewById(R.id.bugTypeTv);
		createTimeTv = (TextView) findViewById(R.id.createtimeTv);
		bugWebView = (WebView) findViewById(R.id.bugWebView);
		osTypeTv = (TextView) findViewById(R.id.systv);
		browserTv = (TextView) findViewById(R.id.browsertv);
		bugLogListView = (ListView) findViewById(R.id.bugloglv);

		projectNameTv.setText(getBug().getProjectName());
		// The module and browser rows are made visible only when they have text; otherwise they
		// keep the visibility the layout gives them.
		if (getBug().getModuleName() != null && !getBug().getModuleName().isEmpty()) {
			moduleNameTv.setText(getBug().getModuleName());
			moduleNameTv.setVisibility(View.VISIBLE);
		}
		priorityLevelTv.setText(getBug().getPriorityLevelText());
		seriousLevelTv.setText(getBug().getSeriousLevelText());
		statusTv.setText(getBug().getBugStatusText());

		StringBuffer buffer = new StringBuffer("创建: ").append(getBug().getCreateTime());
		createTimeTv.setText(buffer.toString());
		bugTypeTv.setText(getBug().getBugTypeText());

		if (getBug().getBrowserNames() != null && !getBug().getBrowserNames().isEmpty()) {
			browserTv.setText(getBug().getBrowserNames());
			browserTv.setVisibility(View.VISIBLE);
		}
		osTypeTv.setText(getBug().getOsTypeText());

		setHeadTitle(getBug().getBugTitle());
		loadDesc();
	}

	public void setBug(BugEntity bug) {
		this.bug = bug;
	}

	public void loadDesc() {
		// Sends the whole bug entity as the request; the answer comes back through
		// onRequestSuccess under the same path string.
		sendRequest("pro/bug/getDesc", getBug(), this);

	}

	@Override
	public void onRequestSuccess(String path, String response, CommonEntity entity, Activity activity) {
		// Base handling runs first. The path string then picks the parser, and each response is
		// re-parsed from raw JSON with a TypeToken so its generic result type is kept.
		super.onRequestSuccess(path, response, entity, activity);

		if ("pro/bug/getDesc".equals(path)) {
			CommonEntity<String> desc = getGson().fromJson(response, new TypeToken<CommonEntity<String>>() {
			}.getType());
			runOnUiThread(() -> showDesc(desc));

		}

		if ("pro/buglog/byBugId".equals(path)) {
			CommonEntity<List<BugLog>> buglistEntity = getGson().fromJson(response, new TypeToken<CommonEntity<List<BugLog>>>() {
			}.getType());
			// A null or empty log list leaves the bug's existing list and the ListView untouched.
			if (buglistEntity.getResult() != null && buglistEntity.getResult().size() > 0) {
				getBug().setBuglogList(buglistEntity.getResult());
				runOnUiThread(() -> loadBugLogs());
			}
		}
	}

}
