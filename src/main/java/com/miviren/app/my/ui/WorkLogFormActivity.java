/*
 * Form that records a work log for the current date. onCreate sends pro/prouser/join; its rows
 * become projectList, the source of the project picker. Picking a project sets both the shown name
 * and projectId from the same list index. Submit requires content and a decimal hours value, sends
 * pro/worklog/doInsert with the project id and starts the spinner. A successful response closes
 * the form with WORKLOG_CREATE; an unsuccessful one shows the server error.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.base.query.PageQuery;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.WorkLogEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import app.common.DateUtils;
import app.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WorkLogFormActivity extends BaseActivity {

    private EditText contentEt;
    private LoadingButton submitButton;
    private String content;
    private EditText projectEt;
    private EditText workHoursEt;
    /**
     * Null until a project is picked, and sent as it is when none was.
     */
    private String projectId;
    private View.OnClickListener projectPickListener= new View.OnClickListener(){

        // Options are built in projectList order, so the same index finds the matching entity.
        // Example: projectList [A, B] gives options ["A","B"]; picking index 1 shows "B" and
        // stores B's project id.
        private void onProjectPicked(List<String> items,int index,int options2,int options3,View v){
            projectEt.setText(items.get(index));
            projectId=projectList.get(index).getProjectId();
        }

        @Override
        public void onClick(View view){
            List<String> options=new ArrayList<String>();
            // projectList is filled only by the pro/prouser/join response sent from onCreate; until
            // then there is nothing to pick.
            if(projectList==null){
                return;
            }
            for(ProUsertEntity item: projectList){
                options.add(item.getProjectName());
            }
            // A new picker is built on each click from a fresh list of names.
            OptionsPickerView picker=new OptionsPickerBuilder(getActivity(),(index,options2,options3,v) -> onProjectPicked(options,index,options2,options3,v)).build();
            picker.setPicker(options);
            picker.show();
        }
    };

    private View.OnClickListener submitListener=new View.OnClickListener(){
        @Override
        public void onClick(View view){
            content=contentEt.getText().toString();
            // Content is checked first, then hours; the field's hint serves as the prompt.
            if(TextUtils.isEmpty(content)){
                ToastUtils.show(WorkLogFormActivity.this,contentEt.getHint());
                return;
            }
            if(TextUtils.isEmpty(workHoursEt.getText().toString())){
                ToastUtils.show(WorkLogFormActivity.this,workHoursEt.getHint());
                return;
            }

            WorkLogEntity workLogEntity=new WorkLogEntity();
            workLogEntity.setContent(content);
            // The record date is always the current date at submit time, never a user choice.
            workLogEntity.setRecordDate(DateUtils.currentDate());
            workLogEntity.setProjectId(projectId);
            // The hours text must parse as a decimal, such as "1.5"; other text such as a lone "."
            // asks again.
            try {
                // Accepts any text BigDecimal can parse, including forms such as "1E1".
                workLogEntity.setWorkHours(new BigDecimal(workHoursEt.getText().toString()));
            } catch (NumberFormatException e) {
                ToastUtils.show(WorkLogFormActivity.this,workHoursEt.getHint());
                return;
            }

            sendRequest("pro/worklog/doInsert",workLogEntity,WorkLogFormActivity.this);
            // The spinner is stopped by the doInsert branch of onRequestSuccess or of
            // onRequestFail.
            submitButton.startLoading();
        }
    };

    @Override
    public void onRequestFail(String url){
        super.onRequestFail(url);
        if("pro/worklog/doInsert".equals(url)){
            submitButton.loadingFailed();
        }
    }

    /**
     * Set by the pro/prouser/join response and read by projectPickListener.
     */
    private List<ProUsertEntity> projectList;

    @Override
    public void onRequestSuccess(String url,String entity,CommonEntity model,Activity activity){
        super.onRequestSuccess(url,entity,model,activity);
        if("pro/worklog/doInsert".equals(url)){
            // The request returned, so the spinner stops. model.isSuccess then decides between
            // closing the form and showing the server error, on the UI thread that owns the views.
            activity.runOnUiThread(() -> {
                submitButton.loadingSuccessful();
                if(model.isSuccess()){
                    contentEt.setText("");
                    activity.setResult(ResultEnum.WORKLOG_CREATE.getCode());
                    activity.finish();
                }else{
                    ToastUtils.showError(activity,model);
                }
            });
        }
        if("pro/prouser/join".equals(url)){
            TypeToken<CommonEntity<RowsEntity<ProUsertEntity>>> jsonType=new TypeToken<CommonEntity<RowsEntity<ProUsertEntity>>>(){
            };
            CommonEntity<RowsEntity<ProUsertEntity>> result=getGson().fromJson(entity,jsonType.getType());
            // Only the rows of the returned page are kept.
            this.projectList=result.getResult().getRows();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.submitButton=(LoadingButton) findViewById(R.id.submitBtn);
        this.contentEt=(EditText) findViewById(R.id.contentEt);
        this.projectEt=(EditText) findViewById(R.id.projectEt);
        this.workHoursEt=(EditText) findViewById(R.id.workHoursEt);
        // Not focusable but clickable, so a tap opens the project picker instead of the keyboard.
        projectEt.setFocusable(false);
        projectEt.setClickable(true);
        this.submitButton.setOnClickListener(submitListener);
        this.projectEt.setOnClickListener(projectPickListener);
        setHeadTitle(getString(R.string.create_text));
        //加载参与的项目
        sendRequest("pro/prouser/join",new PageQuery(),this);

    }

    @Override
    public void initView(){
        setContentView(R.layout.worklogform);
    }
}
