/*
 * Shows one requirement read-only and then fills in its description, attachments and review log
 * once a "pro/requirement/getRelation" response arrives. onCreate reads the entity from the
 * "requirement" intent extra and fills the fixed property lines from it. Subclasses supply the
 * layout in initView and send the relation request themselves. onRequestSuccess parses that
 * response and hands it to bindRelation on the UI thread. The entity read in onCreate stays
 * available to subclasses through getRequirement.
 */
package com.miviren.app.requirement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.base.activitys.BaseActivity;
import com.base.component.TextLine;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.FileListAdapter;
import com.miviren.app.requirement.adapter.ReviewLogAdapter;
import com.miviren.app.requirement.entity.BaseRequirementEntity;
import com.miviren.app.requirement.entity.RequirementRelationEntity;
import com.google.gson.reflect.TypeToken;

import app.util.ListViewUtil;

/**
 * Every subclass layout must contain all the view ids looked up in onCreate, because each view
 * found there is used at once without a null check.
 */
public abstract class RequirementBase extends BaseActivity {
    private TextLine titleLine;
    private TextLine proLine;
    private TextLine moduleLine;
    private TextLine requirementSrcLine;
    private TextLine priorityLine;
    private TextLine versionLine;
    private TextLine presenterLine;
    private TextLine statusLine;
    private TextLine createTimeLine;
    private TextLine workHourLine;
    private WebView requirementDescWeb;
    private ListView reviewLogListView;
    private ListView attaListView;

    /**
     * Set once in onCreate from the intent extra and never replaced; subclasses build their
     * requests from it.
     */
    private BaseRequirementEntity requirement;

    /**
     * Each section is filled only when its part of the result is non-null and non-empty, so a
     * relation without a description, attachments or review log leaves those views as the layout
     * defined them. It changes views, so it must run on the UI thread; onRequestSuccess posts it
     * there.
     */
    private void bindRelation(CommonEntity<RequirementRelationEntity> commonEntity) {
        if (commonEntity.getResult().getRequirementDesc() != null && !commonEntity.getResult().getRequirementDesc().isEmpty()) {
            requirementDescWeb.getSettings().setJavaScriptEnabled(false);

            WebViewClient wvClient = new WebViewClient();
            requirementDescWeb.setWebViewClient(wvClient);

            // The description HTML first goes through addMobileImgScript and is then loaded as
            // inline data with no base URL; JavaScript was turned off just before loading.
            requirementDescWeb.loadDataWithBaseURL(null, addMobileImgScript(commonEntity.getResult().getRequirementDesc()), "text/html", "utf-8", null);

            requirementDescWeb.setVisibility(View.VISIBLE);

        }
        if (commonEntity.getResult().getAttaList() != null && commonEntity.getResult().getAttaList().size() > 0) {
            FileListAdapter fileAdapter = new FileListAdapter(commonEntity.getResult().getAttaList(), getActivity());
            attaListView.setAdapter(fileAdapter);
            // Called after setAdapter so that the height is worked out with the attached adapter
            // in place; the same order is kept for the review log below.
            ListViewUtil.setListViewHeight(attaListView);
        }
        if (commonEntity.getResult().getReviewLogList() != null && commonEntity.getResult().getReviewLogList().size() > 0) {
            ReviewLogAdapter reviewLogAdapter = new ReviewLogAdapter(commonEntity.getResult().getReviewLogList(), getActivity());
            reviewLogListView.setAdapter(reviewLogAdapter);
            ListViewUtil.setListViewHeight(reviewLogListView);
        }
    }


    /**
     * Returns the entity taken from the intent in onCreate, so it is null if called before
     * onCreate has run.
     */
    public BaseRequirementEntity getRequirement() {
        return requirement;
    }

    @Override
    public void onRequestSuccess(String url, String response, final CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(url, response, commonEntity, activity);

        // Only the relation response is handled here; every other URL goes to the superclass
        // alone. The commonEntity argument is a raw type, so the raw response is parsed again with
        // a TypeToken to get a typed RequirementRelationEntity result.
        if ("pro/requirement/getRelation".equals(url)) {
            final CommonEntity<RequirementRelationEntity> relation = getGson().fromJson(response, new TypeToken<CommonEntity<RequirementRelationEntity>>() {
            }.getType());
            // Posted with runOnUiThread because bindRelation touches views and this callback may
            // not be on the main thread.
            runOnUiThread(() -> bindRelation(relation));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleLine = (TextLine) findViewById(R.id.titleline);
        proLine = (TextLine) findViewById(R.id.proline);
        moduleLine = (TextLine) findViewById(R.id.moduleline);
        requirementSrcLine = (TextLine) findViewById(R.id.requirementsrtline);
        priorityLine = (TextLine) findViewById(R.id.prioritylline);
        createTimeLine = (TextLine) findViewById(R.id.createtimeline);
        versionLine = (TextLine) findViewById(R.id.versionline);
        presenterLine = (TextLine) findViewById(R.id.presenterline);
        statusLine = (TextLine) findViewById(R.id.statusline);
        workHourLine = (TextLine) findViewById(R.id.workhourline);
        requirementDescWeb = (WebView) findViewById(R.id.requirementDescWeb);
        reviewLogListView = (ListView) findViewById(R.id.reviewloglv);
        attaListView = (ListView) findViewById(R.id.attalv);
        // The caller must put a BaseRequirementEntity under "requirement"; if it is missing, the
        // next line throws a NullPointerException.
        requirement = (BaseRequirementEntity) getIntent().getSerializableExtra("requirement");
        setHeadTitle(requirement.getRequirementTitle());
        titleLine.setPropertyName(getString(R.string.title));
        titleLine.setPropertyValue(requirement.getRequirementTitle());
        proLine.setPropertyName(getString(R.string.project_title));
        proLine.setPropertyValue(requirement.getProjectName());
        moduleLine.setPropertyName(getString(R.string.module_text));
        moduleLine.setPropertyValue(requirement.getModuleName());
        // Only the source label gets ":" appended; the other property names use their string
        // resources unchanged.
        requirementSrcLine.setPropertyName(getString(R.string.requirementSrc_text) + ":");
        requirementSrcLine.setPropertyValue(requirement.getRequirementSrcText());
        versionLine.setPropertyName(getString(R.string.version_text));
        versionLine.setPropertyValue(String.valueOf(requirement.getVersionCode()));
        presenterLine.setPropertyName(getString(R.string.text_requirement_presenter));
        presenterLine.setPropertyValue(String.valueOf(requirement.getPresenter()));
        priorityLine.setPropertyName(getString(R.string.requirementpriorityLevel_text));
        priorityLine.setPropertyValue(requirement.getPriorityLevelText());
        createTimeLine.setPropertyName(getString(R.string.createtime));
        createTimeLine.setPropertyValue(requirement.getCreateTime());
        statusLine.setPropertyName(getString(R.string.status));
        // A requirement counts as done only at 100 % completion
        statusLine.setPropertyValue(getString(requirement.getCompletionRatio() == 100 ? R.string.yes_text : R.string.no_text));
        workHourLine.setPropertyName(getString(R.string.workhours_text));
        workHourLine.setPropertyValue(String.valueOf(requirement.getWorkHours()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
