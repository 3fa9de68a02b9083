/*
 * Serves as the shared base for the task check and task complete screens. It fills a header of
 * labelled property lines from the "task" extra, then fetches the task's relation data and shows
 * its description, work logs and attachments. Subclasses call initViews after their own view
 * lookups; initViews reads the task, fills the lines and sends the getRelation request. The reply
 * is parsed in onRequestSuccess and handed to showRelation on the UI thread. getTask gives
 * subclasses the same task for their own requests.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.base.activitys.BaseActivity;
import com.base.component.TextLine;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.FileListAdapter;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.entity.TaskRelationEntity;
import com.miviren.app.worklog.adapter.WorkItemLogAdapter;
import com.google.gson.reflect.TypeToken;

import app.util.ListViewUtil;

public abstract class TaskBase extends BaseActivity {

    private TextLine titleLine;

    private TextLine moduleLine;

    private TextLine proLine;

    private TextLine taskTypeLine;

    private TextLine statusLine;

    private TextLine priorityLine;

    private TextLine planLine;

    private TextLine createTimeLine;

    private WebView taskWebView;

    private TaskEntity task;

    private ListView logListView;

    private ListView attaListView;



    /**
     * Each of the three sections is made visible only when its part of the relation is present.
     * Sections with no data keep whatever visibility the layout gives them.
     */
    private void showRelation(CommonEntity<TaskRelationEntity> result){
        // A reply without a relation has nothing to show.
        if(result.getResult()==null){
            return;
        }
        if(result.getResult()!=null&&!"".equals(result.getResult())){
            // JavaScript stays off and a plain WebViewClient is set. As a result, the description
            // HTML renders as static content, and links open inside this view instead of in an
            // external app.
            taskWebView.getSettings().setJavaScriptEnabled(false);
            taskWebView.setWebViewClient(new WebViewClient());
            String html=result.getResult().getTaskDesc();
            // The description is passed through addMobileImgScript, then loaded as UTF-8 HTML with
            // a null base URL.
            html = addMobileImgScript(html);
            taskWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            // setMixedContentMode exists from API 21. Because the check is strictly greater than
            // Lollipop, the setting applies from API 22 up and lets http resources load inside the
            // description.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                taskWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            taskWebView.setVisibility(View.VISIBLE);
        }
        // The work-log section is shown even when its list is empty. Attachments, by contrast,
        // need at least one file.
        if(result.getResult().getWorkItemLogList()!=null){
            WorkItemLogAdapter logAdapter=new WorkItemLogAdapter(result.getResult().getWorkItemLogList(),this.getActivity(),true);
            logListView.setAdapter(logAdapter);
            // The list height is set only after the adapter is attached, so ListViewUtil is handed
            // the filled list.
            ListViewUtil.setListViewHeight(logListView);
            logListView.setVisibility(View.VISIBLE);
        }

        if(result.getResult().getAttaList()!=null&&result.getResult().getAttaList().size()>0){
            FileListAdapter attaAdapter=new FileListAdapter(result.getResult().getAttaList(),this.getActivity());
            attaListView.setAdapter(attaAdapter);
            ListViewUtil.setListViewHeight(attaListView);
            attaListView.setVisibility(View.VISIBLE);
        }

    }


    public TaskEntity getTask() {
        return task;
    }

    public void initViews() {
        titleLine=findViewById(R.id.titleline);
        moduleLine=findViewById(R.id.moduleline);
        proLine=findViewById(R.id.proline);
        taskTypeLine=findViewById(R.id.tasktypeline);
        statusLine=findViewById(R.id.statusline);
        taskWebView=findViewById(R.id.taskwv);
        priorityLine=findViewById(R.id.priorityline);
        planLine=findViewById(R.id.planline);
        createTimeLine=findViewById(R.id.createtimeline);
        attaListView=findViewById(R.id.attalv);
        logListView=findViewById(R.id.taskloglv);

        // The extra must be a TaskEntity. If it is missing, the getters below throw before any
        // request is sent.
        task=(TaskEntity)getIntent().getSerializableExtra("task");

        titleLine.setPropertyName(getString(R.string.title));
        titleLine.setPropertyValue(task.getTaskName());
        proLine.setPropertyName(getString(R.string.project_title));
        proLine.setPropertyValue(task.getProjectName());
        moduleLine.setPropertyName(getString(R.string.module_text));
        moduleLine.setPropertyValue(task.getModuleName());
        taskTypeLine.setPropertyName(getString(R.string.view_taskType_text));
        taskTypeLine.setPropertyValue(task.getTaskTypeText());
        priorityLine.setPropertyName(getString(R.string.priorityLevel_text));
        priorityLine.setPropertyValue(task.getPriorityText());
        statusLine.setPropertyName(getString(R.string.status));
        statusLine.setPropertyValue(task.getStatusText());
        createTimeLine.setPropertyName(getString(R.string.createtime));
        createTimeLine.setPropertyValue(task.getCreateTime());
        setHeadTitle(task.getTaskName());
        // A null start or end becomes an empty string, so the plan reads "start -> end" with
        // either side possibly blank. For example, a null start and an end of E gives " -> E".
        StringBuffer planBuffer=new StringBuffer();
        String startTime=task.getStartTime()!=null&&!task.getStartTime().isEmpty()?task.getStartTime():"";
        String endTime=task.getEndTime()!=null&&!task.getEndTime().isEmpty()?task.getEndTime():"";
        planBuffer.append(startTime).append(" -> ").append(endTime);
        planLine.setPropertyName(getString(R.string.project_plan_text));
        planLine.setPropertyValue(planBuffer.toString());
        // The whole task entity is sent as the request body, and onRequestSuccess below handles
        // the reply.
        sendRequest("pro/task/getRelation",task,this);
    }

    @Override
    public void onRequestSuccess(String requestUrl,String responseContext,CommonEntity result,Activity activity){
        super.onRequestSuccess(requestUrl,responseContext, result, activity);
        if ("pro/task/getRelation".equals(requestUrl)) {
            // The response is parsed with a TypeToken to keep the TaskRelationEntity type. Parsing
            // happens on the callback thread; only showRelation runs on the UI thread.
            CommonEntity<TaskRelationEntity> taskRes = this.getGson().fromJson(responseContext,
                    new TypeToken<CommonEntity<TaskRelationEntity>>() {
                    }.getType());

            runOnUiThread(() -> showRelation(taskRes));

        }

    }

}
