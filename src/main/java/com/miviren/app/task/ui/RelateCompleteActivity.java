/*
 * Shows the bugs and requirements linked to a task, which arrives as the "task" extra, and lets
 * the user send a failing check for that task. onCreate reads the task and asks the server for the
 * linked bug and requirement records by id. Each reply comes back through onRequestSuccess, where
 * it is parsed from the raw response text and bound to its list on the UI thread. Submitting posts
 * a doCheck request; when it succeeds, the screen sets result code 10 and closes.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.relate.adapter.BugRelateAdapter;
import com.miviren.app.relate.adapter.RequirementRelateAdapter;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.miviren.app.task.entity.TaskEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RelateCompleteActivity extends BaseActivity {

    private TaskEntity task;

    private Button submitButton;

    private ListView bugListView;

    private ListView requirementListView;

    /**
     * Holds the selected bug ids as one string, set and read only through the accessors. Because
     * it starts as an empty string, the getter never returns null unless a setter passes null.
     */
    private String filterBugs="";

    private String filterRequirements="";

    public String getSelectedBugIds() {
        return filterBugs;
    }

    public String getSelectedRequirementIds() {
        return filterRequirements;
    }

    public void loadRelatedBugs(){
        // A task related to requirements alone has no bug ids.
        if(task.getBugIds()==null){
            return;
        }
        // Only the task's bug ids are copied into a new BugEntity, and that entity is the body of
        // the toIds request.
        BugEntity requestParam=new BugEntity();
        requestParam.getIds().addAll(task.getBugIds());
        sendRequest("pro/bug/toIds",requestParam,this);
    }

    public void loadRelatedRequirements(){
        if(task.getRequirementIds()==null){
            return;
        }
        RequirementEntity requestParam=new RequirementEntity();
        requestParam.getIds().addAll(task.getRequirementIds());
        sendRequest("pro/requirement/toIds",requestParam,this);

    }


    public void setSelectedBugIds(String filterBugs) {
        this.filterBugs = filterBugs;
    }

    public void setSelectedRequirementIds(String filterRequirements) {
        this.filterRequirements = filterRequirements;
    }

    @Override
    public void onRequestSuccess(String requestUrl,String responseContext, CommonEntity result, Activity activity) {
        super.onRequestSuccess(requestUrl,responseContext, result, activity);
        // The code branches on the request URL because this one callback receives the replies to
        // all three requests this screen sends.
        if("pro/task/doCheck".equals(requestUrl)){
            // The UI work is posted with runOnUiThread because this callback may run off the main
            // thread; setResult and finish run inside that posted task.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // TaskCheckActivity checks for code 10 together with request code 1 and closes
                    // itself as well.
                    setResult(10);
                    finish();
                }
            });
        }
        if("pro/bug/toIds".equals(requestUrl)){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The raw response text is parsed again with a TypeToken so Gson keeps the
                    // generic List<BugEntity> element type, which the untyped result argument
                    // lacks.
                    CommonEntity<List<BugEntity>> bugList=getGson().fromJson(responseContext,
                            new TypeToken<CommonEntity<List<BugEntity>>>() {  }.getType());

                    BugRelateAdapter bugAdapter=new BugRelateAdapter(RelateCompleteActivity.this,bugList.getResult());
                    bugListView.setAdapter(bugAdapter);
                }
            });
        }
        if("pro/requirement/toIds".equals(requestUrl )){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonEntity<List<RequirementEntity>> reqList=getGson().fromJson(responseContext,
                            new TypeToken<CommonEntity<List<RequirementEntity>>>() {  }.getType());
                    // If the requirement list is missing or empty, the list view gets no adapter.
                    if(reqList.getResult()!=null&&reqList.getResult().size()>0){
                    RequirementRelateAdapter reqAdapter=new RequirementRelateAdapter(RelateCompleteActivity.this,reqList.getResult());
                        requirementListView.setAdapter(reqAdapter);

                }
                }
            });

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task must be set before the two load calls below, because they read its ids; if the
        // extra is missing, those calls throw.
        task=(TaskEntity)getIntent().getSerializableExtra("task");
        // The views are looked up before the requests go out so the reply handlers have lists to
        // bind to. These lookups depend on the layout set in initView.
        bugListView=(ListView)findViewById(R.id.relateBugs);
        requirementListView=(ListView)findViewById(R.id.relateRequirements);
        loadRelatedBugs();
        loadRelatedRequirements();
        TextView taskName=(TextView)findViewById(R.id.headtitletv);
        taskName.setText(task.getTaskName());
        submitButton=(Button)findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new SubmitListener());
    }

    public class SubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The request carries only the task id and the pass flag; it sends no check
            // description.
            TaskEntity taskEntity=new TaskEntity();
            taskEntity.getIds().add(task.getId());
            // Reached from the not-pass button, so the check fails the task.
            taskEntity.setIsPass(false);
            sendRequest("pro/task/doCheck",taskEntity,RelateCompleteActivity.this);
        }
    }


    @Override
    public void initView() {
        // The findViewById calls in onCreate search the layout set here.
        setContentView(R.layout.relatecomplete);
    }
}
