/*
 * Collects and validates a requirement form, then posts it as an insert or, when the form base
 * supplies an entity to edit, as an update. onCreate binds the views, starts loading projects and
 * the priority and source dictionaries, and in edit mode fills the fields and hides the content
 * box. The submit listener checks the fields in a fixed order, builds a RequirementEntity and
 * posts it under a path tag; handleResponse matches that tag to show the follow-up dialog. Module
 * choice goes out to ModuleTreeActivity and comes back through onActivityResult into proModuleId.
 */
package com.miviren.app.requirement.ui;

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
import com.miviren.app.common.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.SpinnerTextEnum;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.requirement.entity.RequirementEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * Throughout, a null getEditEntity() is treated as a create form and a non-null one as editing
 * that requirement.
 */
public class RequirementActivity extends FormActivity<RequirementEntity> {

    private NiceSpinner projectSpinner;//项目

    private EditText titleEdit;//标题
    private EditText workHoursEdit;//预估工时
    private Button submitBtn;//提交按钮
    private EditText contentEdit;//内容
    private EditText presenterEdit;//提出人
    private NiceSpinner prioritySpinner;//优先级
    private NiceSpinner srcSpinner;//来源
    private DictSpinnerAdapter priorityBinder;
    private DictSpinnerAdapter srcBinder;
    private EditText moduleEdit;


    /**
     * Id of the module picked in the module tree; it stays empty until a pick, is sent as it is,
     * and is emptied again when the user continues after an insert.
     */
    private String  proModuleId = "";

    //提交按钮监听
    View.OnClickListener submitListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checks run title, project, priority, source, work hours, then presenter, and only
            // the first failure is toasted before returning; the content box is never checked, so
            // an empty description is accepted.
            if(TextUtils.isEmpty(titleEdit.getText())){
                ToastUtils.showMessage(RequirementActivity.this,titleEdit.getHint());
                return;
            }

            int proIndex=projectSpinner.getSelectedIndex();
            // Index 0 is the prompt entry, so 0 means nothing was chosen; real entries start at 1,
            // which is why edit mode selects the found index + 1.
            if(proIndex == 0){
                ToastUtils.showMessage(RequirementActivity.this, SpinnerTextEnum.PROJECT.getCodeText());
                return;
            }

            int priorityIndex=prioritySpinner.getSelectedIndex();
            if(priorityIndex == 0){
                ToastUtils.showMessage(RequirementActivity.this, SpinnerTextEnum.PRIORITY.getCodeText());
                return;
            }

            int srcIndex=srcSpinner.getSelectedIndex();
            if(srcIndex == 0){
                ToastUtils.showMessage(RequirementActivity.this, SpinnerTextEnum.SRC.getCodeText());
                return;
            }

            if(TextUtils.isEmpty(workHoursEdit.getText())){
                ToastUtils.showMessage(RequirementActivity.this,workHoursEdit.getHint());
                return;
            }

            if(TextUtils.isEmpty(presenterEdit.getText())){
                ToastUtils.showMessage(RequirementActivity.this,presenterEdit.getHint());
                return;
            }

            RequirementEntity requirementEntity=new RequirementEntity();



            Map<String,Object> patchParamMap=new HashMap<String, Object>();
            // Priority is stored as an integer parsed from the dictionary entry's bdKey, whereas
            // source below stores the entry's id.
            requirementEntity.setPriorityLevel(Integer.valueOf(((BdEntity)prioritySpinner.getSelectedItem()).bdKey));
            requirementEntity.setRequirementTitle(titleEdit.getText().toString());
            requirementEntity.setRequirementDesc(contentEdit.getText().toString());
            requirementEntity.setPresenter(presenterEdit.getText().toString());
            requirementEntity.setProjectId(((ProjectEntity)projectSpinner.getSelectedItem()).getId());
            requirementEntity.setProModule(proModuleId);
            BdEntity reSelect = (BdEntity) srcSpinner.getSelectedItem();
            requirementEntity.setRequirementSrc(reSelect.id);
            patchParamMap.put("requirementSrc",reSelect.id);
            requirementEntity.setIsComplete(false);
            requirementEntity.setVersionCode(0);
            // Work hours are parsed only after the other fields are set; text such as "2h" shows
            // the field hint and posts nothing, while "2.5" becomes 2.5f.
            try {
                requirementEntity.setWorkHours(Float.valueOf(workHoursEdit.getText().toString()));
            } catch (NumberFormatException e) {
                ToastUtils.showMessage(RequirementActivity.this,workHoursEdit.getHint());
                return;
            }
            requirementEntity.setFileIds(getAttachmentIds());
            // The tag is both the request path and the key matched in handleResponse, so the
            // strings there must stay identical.
            String tag="pro/requirement/doInsert";
            // Editing reuses the stored id and switches to the update path; the description is
            // taken from the stored entity because onCreate hides the content box, and the version
            // code and completion ratio replace the 0 and default values set above.
            if(getEditEntity()!=null){
                requirementEntity.setId(getEditEntity().getId());
                requirementEntity.setRequirementDesc(getEditEntity().getRequirementDesc());
                // The form doesn't edit completion, so the stored state is sent back as it is.
                requirementEntity.setIsComplete(getEditEntity().getIsComplete());
                requirementEntity.setVersionCode(getEditEntity().getVersionCode());
                requirementEntity.setCompletionRatio(getEditEntity().getCompletionRatio());
                tag="pro/requirement/doUpdate";
            }
            postRequest(tag,requirementEntity, RequirementActivity.this);

        }
    };

    @Override
    public void handleResponse(String tag, String info, CommonEntity entity, Activity activity) {
        super.handleResponse(tag, info, entity, activity);

    if(tag.equals("pro/requirement/doInsert")){
        final Activity fa =activity;
        // Building and showing the dialog inside runOnUiThread lets this work whichever thread
        // delivers the response.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog ad = new AlertDialog.Builder(fa).create();
                ad.setTitle("确认");
                ad.setMessage("提交成功;您是否继续创建需求？");
                ad.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing no hands REQUIREMENT_CREATE back to the caller as the result
                        // code and closes the form.
                        fa.setResult(ResultEnum.REQUIREMENT_CREATE.getCode());
                        fa.finish();
                    }
                });
                ad.setButton(AlertDialog.BUTTON_POSITIVE, "是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清空里面的数据
                        prioritySpinner.setSelectedIndex(0);
                        // Each spinner goes back to its prompt entry, so the submit checks demand
                        // fresh choices.
                        srcSpinner.setSelectedIndex(0);
                        projectSpinner.setSelectedIndex(0);
                        titleEdit.setText("");
                        workHoursEdit.setText("");
                        contentEdit.setText("");
                        presenterEdit.setText("");
                        moduleEdit.setText("");
                        // The module id is emptied along with its text; otherwise the next
                        // requirement would carry the previous module.
                        proModuleId = "";
                        // A new empty attachment list and an emptied image line start the next
                        // requirement with no files.
                        setAttachments(new ArrayList<>());
                        getImageLine().removeAllViews();
                    }
                });
                ad.show();
            }
        });
    }
         //更新逻辑
        if("pro/requirement/doUpdate".equals(tag)) {
            // Update success offers a single confirm button that returns REQUIREMENT_UPDATE and
            // closes the form; this dialog is built on RequirementActivity.this rather than the
            // activity passed in.
            final Activity fa = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder ab = new AlertDialog.Builder(RequirementActivity.this);

                    ab.setTitle("提示");
                    ab.setMessage("提交成功?");
                    ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fa.setResult(ResultEnum.REQUIREMENT_UPDATE.getCode());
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
            // Only the result code is checked, not the request code, so any child returning
            // MODULE_SEL counts as a module pick and must carry a "moduleEntity" extra; its id,
            // not the shown name, is what submit sends.
            ModuleEntity moduleEntity = (ModuleEntity) data.getSerializableExtra("moduleEntity");
            moduleEdit.setText(moduleEntity.getModuleName());
            proModuleId = moduleEntity.getId();
        }

    }
    public void onFormInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // requestWindowFeature has to run before setContentView, as Android refuses window
            // features once content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.requirementcreate);
            MsgUtil.init(RequirementActivity.this);
            setHeadTitle("创建");

            submitBtn=(Button)findViewById(R.id.requirementBtn);
            titleEdit=(EditText)findViewById(R.id.titleet);
            workHoursEdit=(EditText)findViewById(R.id.workEt);
            submitBtn.setOnClickListener(submitListener);
            contentEdit=(EditText)findViewById(R.id.contentEt);
            presenterEdit=(EditText)findViewById(R.id.presenterEt);
            projectSpinner = (NiceSpinner) findViewById(R.id.requirementProjectSp);
            moduleEdit = (EditText) findViewById(R.id.moduleEt);
            // Not focusable, so a tap opens the module tree instead of the keyboard and the text
            // only changes through a pick.
            moduleEdit.setFocusable(false);
            moduleEdit.setOnClickListener(moduleClickListener);

            prioritySpinner = (NiceSpinner) findViewById(R.id.prioritysp);

            // Each dictionary adapter gets the same prompt text that the submit check toasts when
            // its spinner is left at index 0.
            priorityBinder = new  DictSpinnerAdapter(this,prioritySpinner,DictType.PRIORITY_LEVEL, SpinnerTextEnum.PRIORITY.getCodeText());

            srcSpinner = (NiceSpinner) findViewById(R.id.requirementSrcsp);

            srcBinder =  new  DictSpinnerAdapter(this,srcSpinner,DictType.REQUIREMENT_SRC,SpinnerTextEnum.SRC.getCodeText());


            //请求Project数据
            loadProjects( projectSpinner, null, "pro/module/toPro4Requirement");


        bindChooseButton();

        //初始化数据
        if(getEditEntity()!=null){



            // Edit mode replaces the create title set above with the requirement's own title.
            setHeadTitle(getEditEntity().getRequirementTitle());
            titleEdit.setText(getEditEntity().getRequirementTitle());
            // String.valueOf turns a stored 3 into "3.0", which the submit parse reads back as the
            // same value.
            workHoursEdit.setText(String.valueOf(getEditEntity().getWorkHours()));
            presenterEdit.setText(getEditEntity().getPresenter());

            // The stored project's index from indexOfProject is shifted by one past the prompt
            // entry before it is selected.
            int proIndex = indexOfProject(getEditEntity().getProjectId());

            //加载项目相应模块的数据
            projectSpinner.setSelectedIndex(proIndex + 1);
            loadModules("pro/module/toPro4Requirement",getEditEntity().getProjectId());
            // The requirement's module is kept unless another one is picked.
            proModuleId = getEditEntity().getProModule();
            moduleEdit.setText(getEditEntity().getModuleName());

            // Priority and source are looked up in the same dictionary types their adapters use,
            // then shifted by one past the prompt entry.
            int priorityIndex= DictLoader.indexOf(DictType.PRIORITY_LEVEL,getEditEntity().getPriorityLevel());
            prioritySpinner.setSelectedIndex(priorityIndex + 1);
            int srcIndex= DictLoader.indexOf(DictType.REQUIREMENT_SRC,getEditEntity().getRequirementSrc());
            srcSpinner.setSelectedIndex(srcIndex + 1);
            // With the box hidden, submit sends the stored description instead of reading this
            // field.
            contentEdit.setVisibility(View.GONE);
            loadAttachments(getEditEntity().getId());

        }
        bindBackButton();
        showHeadTitle();
    }

    /**
     * Sends the loaded module list, the selected project and its id to the module tree; the pick
     * comes back through onActivityResult.
     */
    private final View.OnClickListener moduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(getActivity(), ModuleTreeActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("modulelist", (Serializable) getModuleList());
            data.putSerializable("proEntity", (Serializable) projectSpinner.getSelectedItem());
            // The module tree loads the modules of the project it gets as "projectId".
            data.putString("projectId", projectSpinner.getSelectedIndex() > 0 ? ((ProjectEntity) projectSpinner.getSelectedItem()).getId() : null);
            in.putExtras(data);
            startActivityForResult(in, RequestCodeEnum.DEFAULT.getCode());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
