/*
 * Collects and validates a task form and posts it as an insert or, when an edit entity is present,
 * as an update, with handleResponse showing the outcome dialog for the matching path tag. onCreate
 * binds the views, starts loading projects together with the receiver spinner, sets up the
 * priority and task-type dictionaries and two date-time pickers, and in edit mode fills the fields
 * and requests the project's users. The saved receiver is selected only once the
 * "pro/prouser/taskuser" response arrives. Module choice goes through ModuleTreeActivity and
 * returns via onActivityResult into proModuleId, which the next submit sends.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.util.DictType;
import app.util.DictLoader;
import app.common.util.MsgUtil;

import app.util.ToastUtils;
import com.miviren.app.R;
import com.miviren.app.base.FormActivity;
import com.base.entity.BdEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.base.spinner.DictSpinnerAdapter;
import com.miviren.app.common.picker.DatePickerListener;
import com.miviren.app.common.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.SpinnerTextEnum;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.task.entity.TaskEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Throughout, a null getEditEntity() is treated as a create form and a non-null one as editing
 * that task.
 */
public class TaskActivity extends FormActivity<TaskEntity> {

    private NiceSpinner projectSpinner;//项目
    private NiceSpinner taskTypeSpinner;//任务类型
    private NiceSpinner prioritySpinner;//优先级
    private NiceSpinner receiverSpinner;//接受人

    private EditText titleEdit;//标题
    private EditText moduleEdit;//模块
    private Button submitBtn;//提交按钮
    private EditText contentEdit;//内容

    private EditText startDateEdit;//开始时间
    private EditText endDateEdit;//结束时间

    private DictSpinnerAdapter priorityBinder;
    private DictSpinnerAdapter taskTypeBinder;

    /**
     * Id of the module picked in the module tree; it stays empty until a pick, is sent as it is,
     * and is emptied when the user continues after an insert.
     */
    private String  proModuleId = "";

    //提交按钮监听
    View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checks run title, project, priority, task type, receiver, start, then end; the first
            // failure is toasted and nothing is posted, and the description is never checked.
            if(TextUtils.isEmpty(titleEdit.getText())){
                ToastUtils.showMessage(TaskActivity.this,titleEdit.getHint());
                return;
            }

            int proIndex = projectSpinner.getSelectedIndex();
            // Index 0 is the prompt entry on every spinner here, so 0 means no choice; edit mode
            // selects the found index + 1 for the same reason.
            if(proIndex == 0){
                ToastUtils.showMessage(TaskActivity.this, SpinnerTextEnum.PROJECT.getCodeText());
                return;
            }

            int priorityindex = prioritySpinner.getSelectedIndex();
            if(priorityindex == 0){
                ToastUtils.showMessage(TaskActivity.this, SpinnerTextEnum.PRIORITY.getCodeText());
                return;
            }

            int tasktypeindex = taskTypeSpinner.getSelectedIndex();
            if(tasktypeindex == 0){
                ToastUtils.showMessage(TaskActivity.this, SpinnerTextEnum.TASKTYPE.getCodeText());
                return;
            }

            int receiverIndex = receiverSpinner.getSelectedIndex();
            if(receiverIndex == 0){
                ToastUtils.showMessage(TaskActivity.this, SpinnerTextEnum.RECEIVER.getCodeText());
                return;
            }

            // Only emptiness is checked for the two dates; their text is sent without parsing.
            if(TextUtils.isEmpty(startDateEdit.getText())){
                ToastUtils.showMessage(TaskActivity.this,startDateEdit.getHint());
                return;
            }

            if(TextUtils.isEmpty(endDateEdit.getText())){
                ToastUtils.showMessage(TaskActivity.this,endDateEdit.getHint());
                return;
            }

            TaskEntity taskEntity = new TaskEntity();

            // The path is chosen before the fields are filled: insert by default, or update with
            // the stored id and description when editing.
            String  tag = "pro/task/doInsert";
            if(getEditEntity()!=null){
                taskEntity.setId(getEditEntity().getId());
                taskEntity.setTaskDesc(getEditEntity().getTaskDesc());
                tag="pro/task/doUpdate";
            }

            taskEntity.setTaskName(titleEdit.getText().toString());
            // Items are read with getItemAtPosition at the indices just validated, so each cast
            // applies to the entry the check accepted; only the project's id is kept.
            taskEntity.setProjectId(((ProjectEntity)projectSpinner.getItemAtPosition(proIndex)).getId());
            taskEntity.setProModule(proModuleId);

            // Task type sends the dictionary entry's id, while priority below is parsed to an
            // integer from the entry's bdKey.
            taskEntity.setTaskType(((BdEntity)taskTypeSpinner.getItemAtPosition(tasktypeindex)).id);

            // The receiver is sent as the chosen ProUsertEntity's user id, not its list position.
            taskEntity.setReceiverId(((ProUsertEntity)receiverSpinner.getItemAtPosition(receiverIndex)).getUserId());

            //编辑时内容框隐藏，保留原有描述
            if(getEditEntity()==null){
                taskEntity.setTaskDesc(contentEdit.getText().toString());
            }


            taskEntity.setTaskPriority(Integer.valueOf(((BdEntity)prioritySpinner.getItemAtPosition(priorityindex)).bdKey));

            // Start and end are sent as the raw field text, so they arrive in whatever form the
            // fields hold.
            taskEntity.setStartTime(startDateEdit.getText().toString());
            taskEntity.setEndTime(endDateEdit.getText().toString());
            taskEntity.setFileIds(getAttachmentIds());



            // The tag is both the request path and the key matched in handleResponse, so those
            // strings must stay identical.
            TaskActivity.this.postRequest(tag,taskEntity,TaskActivity.this);


        }
    };

    @Override
    public void handleResponse(String tag, String info, CommonEntity entity, Activity activity) {
        // After the base handling, each branch below matches a distinct tag, so at most one of
        // them runs for a response.
        super.handleResponse(tag, info, entity,activity);

        //新增结果处理
        if("pro/task/doInsert".equals(tag)) {
            final Activity fa = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Insert success asks whether to publish another task, with the dialog built
                    // and shown on the UI thread.
                    AlertDialog ad = new AlertDialog.Builder(fa).create();
                    ad.setTitle("确认");
                    ad.setMessage("提交成功;您是否继续发布任务？");
                    ad.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Choosing no hands TASK_CREATE back to the caller and closes the
                            // form.
                            fa.setResult(ResultEnum.TASK_CREATE.getCode());
                            fa.finish();

                        }
                    });
                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                            // Choosing yes resets every spinner to its prompt entry and empties
                            // the text fields, the module id and the attachments, so the next task
                            // starts blank.
                            projectSpinner.setSelectedIndex(0);
                            moduleEdit.setText("");
                            proModuleId = "";
                            taskTypeSpinner.setSelectedIndex(0);
                            prioritySpinner.setSelectedIndex(0);
                            receiverSpinner.setSelectedIndex(0);
                            contentEdit.setText("");
                            titleEdit.setText("");
                            startDateEdit.setText("");
                            endDateEdit.setText("");
                            setAttachments(new ArrayList<>());
                            getImageLine().removeAllViews();

                        }
                    });
                    ad.show();
                }
            });
        }


        // Receiver restore for edit mode: when the project's user list arrives, the stored
        // receiver id is looked up in getProUsers() and that position selected; on a create form
        // this branch is skipped.
        if("pro/prouser/taskuser".equals(tag) && getEditEntity() != null){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfUser(getProUsers(), getEditEntity().getReceiverId());
                    receiverSpinner.setSelectedIndex(index);
                }
            });
        }


        //更新逻辑
        if("pro/task/doUpdate".equals(tag)) {
            // Update success offers a single confirm button that returns TASK_UPDATE and closes
            // the form.
            final Activity fa = activity;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder ab = new AlertDialog.Builder(TaskActivity.this);

                    ab.setTitle("提示");
                    ab.setMessage("提交成功?");
                    ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fa.setResult(ResultEnum.TASK_UPDATE.getCode());
                            fa.finish();
                        }
                    });
                    ab.show();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择模块返回逻辑
        if(resultCode == ResultEnum.MODULE_SEL.getCode()){
            // Only the result code is checked, so any child returning MODULE_SEL counts as a
            // module pick and must carry a "moduleEntity" extra; its id becomes what submit sends.
            ModuleEntity moduleEntity = (ModuleEntity) data.getSerializableExtra("moduleEntity");
            moduleEdit.setText(moduleEntity.getModuleName());
            proModuleId = moduleEntity.getId();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must precede setContentView, since Android refuses window features
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.taskcreate);
        // The back button is bound right after the layout here, and no head title is set.
        bindBackButton();
        MsgUtil.init(TaskActivity.this);
        //项目控件
        projectSpinner = (NiceSpinner) findViewById(R.id.taskProjectSp);
        //任务类型
        taskTypeSpinner = (NiceSpinner) findViewById(R.id.tasktypesp);
        //优先级
        prioritySpinner = (NiceSpinner) findViewById(R.id.prioritysp);
        //接收人
        receiverSpinner = (NiceSpinner) findViewById(R.id.receiversp);

        //模块
        moduleEdit = (EditText)findViewById(R.id.moduleet);
        // Taps on the module field open the module tree through ModuleTreeClickListener.
        moduleEdit.setOnClickListener(new ModuleTreeClickListener());

        submitBtn = (Button) findViewById(R.id.taskBtn);
        submitBtn.setOnClickListener(submitListener);

        bindChooseButton();

        titleEdit = (EditText)findViewById(R.id.titleet);
        contentEdit = (EditText)findViewById(R.id.contentEt);

        startDateEdit = (EditText)findViewById(R.id.startDateEt);
        endDateEdit = (EditText)findViewById(R.id.endDateEt);

        //请求项目、接收人数据
        loadProjects( projectSpinner, receiverSpinner, "pro/module/toPro4Task");


        // Priority uses DictType.PRIORITY here, not PRIORITY_LEVEL; the edit lookup below must use
        // the same type or the selected index would come from the wrong list.
        priorityBinder =new DictSpinnerAdapter(TaskActivity.this, prioritySpinner, DictType.PRIORITY, SpinnerTextEnum.PRIORITY.getCodeText());
        taskTypeBinder=new DictSpinnerAdapter(TaskActivity.this, taskTypeSpinner, DictType.TASK_TYPE,SpinnerTextEnum.TASKTYPE.getCodeText());


        //时间控件
        DatePickerListener startPicker = new DatePickerListener(this,
                "yyyy-MM-dd HH:mm");

        // Each date field gets its own picker built with the same pattern and the same time-field
        // flag, so both fields behave alike.
        startPicker.getTimeFields()[3] = true;
        DatePickerListener endPicker = new DatePickerListener(this,
                "yyyy-MM-dd HH:mm");

        endPicker.getTimeFields()[3] = true;

        startDateEdit.setOnClickListener(startPicker);
        endDateEdit.setOnClickListener(endPicker);

        if(getEditEntity()!=null) {
            titleEdit.setText(getEditEntity().getTaskName());
            startDateEdit.setText(getEditEntity().getStartTime());
            endDateEdit.setText(getEditEntity().getEndTime());
            // Stored task type and priority are looked up in the dictionary types their adapters
            // use, then shifted by one past the prompt entry.
            int tt= DictLoader.indexOf(DictType.TASK_TYPE,getEditEntity().getTaskType());
            taskTypeSpinner.setSelectedIndex( tt + 1);
            int p= DictLoader.indexOf(DictType.PRIORITY,getEditEntity().getTaskPriority());
            prioritySpinner.setSelectedIndex( p + 1) ;
            List<ProjectEntity> list = (List<ProjectEntity>) getIntent().getSerializableExtra("projectList");
            // The stored project's index is shifted the same way before it is selected.
            int i = indexOfProject(getEditEntity().getProjectId());
            projectSpinner.setSelectedIndex(i + 1);




            //加载项目相应模块的数据
            loadModules("pro/module/toPro4Task",getEditEntity().getProjectId());
            // The task's module is kept unless another one is picked.
            proModuleId = getEditEntity().getProModule();
            moduleEdit.setText(getEditEntity().getModuleName());


            // The saved receiver is selected in the "pro/prouser/taskuser" branch of
            // handleResponse, not here.
            loadProUsers(getEditEntity().getProjectId());

            //如果有值，设置值、取消编辑框描述
            contentEdit.setVisibility(View.GONE);
            loadAttachments(getEditEntity().getId());
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //模块点击监听
    private class ModuleTreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            // Sends the loaded module list, the selected project and its id to the module tree;
            // the pick comes back through onActivityResult.
            Intent in = new Intent(getActivity(), ModuleTreeActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("modulelist", (Serializable) getModuleList());
            data.putSerializable("proEntity", (Serializable) projectSpinner.getSelectedItem());
            // The module tree loads the modules of the project it gets as "projectId".
            data.putString("projectId", projectSpinner.getSelectedIndex() > 0 ? ((ProjectEntity) projectSpinner.getSelectedItem()).getId() : null);
            in.putExtras(data);
            startActivityForResult(in, RequestCodeEnum.DEFAULT.getCode());
        }
    }
}
