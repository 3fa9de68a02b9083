/*
 * A form that creates a bug or, when the base form supplies an entity to edit, updates that bug.
 * onCreate binds the views and loads the projects, the dictionary spinners and the OS and browser
 * multi-selects. In edit mode it also fills every field from the entity. Choices the spinners
 * cannot hold are kept in fields: moduleId comes back from the module tree screen through
 * onActivityResult, bugStatus follows the radio group, and four comma-joined buffers are rebuilt
 * by the multi-select listeners. The submit listener validates the form, builds a BugEntity and
 * posts it to the insert or update endpoint. handleResponse then shows a dialog for that endpoint,
 * which either ends the screen with a result code or resets the form.
 */
package com.miviren.app.bug.ui;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.util.DictType;
import app.util.DictLoader;
import app.common.util.MsgUtil;

import app.util.ToastUtils;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.miviren.app.R;
import com.miviren.app.base.FormActivity;
import com.base.entity.BdEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.base.spinner.DictSpinnerAdapter;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.SpinnerTextEnum;
import com.miviren.app.module.ui.ModuleTreeActivity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.entity.ProjectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * getEditEntity returns the bug being edited, or null for a new bug; every create/edit branch
 * below switches on that null check.
 */
public class BugActivity extends FormActivity<BugEntity> {
    private EditText titleEditText;
    private EditText contentEditText;

    private RadioGroup checkGroup;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private EditText moduleEditText;
    /**
     * 1 while the yes radio is checked and 0 for no. It starts at 1 and is sent as the bug status.
     */
    private int bugStatus = 1;
    private Button submitButton;

    private NiceSpinner projectSpinner;
    private NiceSpinner bugTypeSpinner;
    private NiceSpinner receiverSpinner;
    private NiceSpinner prioritySpinner;
    private NiceSpinner seriousSpinner;
    private DictSpinnerAdapter bugTypeLoader;
    private DictSpinnerAdapter priorityLoader;
    private DictSpinnerAdapter seriousLoader;


    private MultiSpinnerSearch osSpinner, browserSpinner;
    /**
     * Selected OS ids and texts, and browser ids and names. Each entry is followed by a comma, as
     * in "2,5,", and submit passes each buffer through trimComma. An empty osTypeIds blocks
     * submission.
     */
    StringBuffer osTypeIds = new StringBuffer();
    StringBuffer osTypeTexts = new StringBuffer();
    StringBuffer browserIds = new StringBuffer();
    StringBuffer browserNames = new StringBuffer();

    /**
     * Empty until a module is picked in the module tree or taken from the bug being edited.
     */
    private String moduleId = "";

    public void initData() {
    }

    @Override
    public void selectReceiver() {
        super.selectReceiver();
        // When editing, the receiver spinner is set to the position of the bug's receiver among
        // the project users.
        if (getEditEntity() != null) {
            int index = indexOfUser(getProUsers(), getEditEntity().getReceiverId());
            receiverSpinner.setSelectedIndex(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bugcreate);
        setHeadTitle("创建");
        MsgUtil.init(this);

        //init component
        submitButton = findViewById(R.id.bugBtn);
        submitButton.setOnClickListener(this.submitListener);
        titleEditText = findViewById(R.id.titleet);
        contentEditText = findViewById(R.id.contentEt);
        moduleEditText = findViewById(R.id.moduleEt);
        // Not focusable, so a tap opens the module tree instead of accepting typed text.
        moduleEditText.setFocusable(false);
        moduleEditText.setOnClickListener(this.moduleClickListener);

        projectSpinner = findViewById(R.id.bugProjectSp);
        bugTypeSpinner = findViewById(R.id.bugTypeSp);
        prioritySpinner = findViewById(R.id.prioritysp);
        seriousSpinner = findViewById(R.id.seriousp);
        receiverSpinner = findViewById(R.id.receiverIdsp);
        checkGroup = findViewById(R.id.checkGroup);
        checkGroup.setOnCheckedChangeListener(checkedChangeListener);
        yesRadio = findViewById(R.id.checkYesRadio);
        noRadio = findViewById(R.id.checkNoRadio);

        this.loadProjects(projectSpinner,receiverSpinner,"pro/module/toPro4Bug");
        // Each dictionary spinner gets its prompt text. Position 0 means nothing is chosen, and
        // the submit listener rejects that.
        bugTypeLoader = new DictSpinnerAdapter(this, bugTypeSpinner, DictType.BUG_TYPE, SpinnerTextEnum.BUGTYPE.getCodeText());
        priorityLoader = new DictSpinnerAdapter(this, prioritySpinner, DictType.PRIORITY_LEVEL, SpinnerTextEnum.PRIORITY.getCodeText());
        seriousLoader = new DictSpinnerAdapter(this, seriousSpinner, DictType.SERIOUS_LEVEL, SpinnerTextEnum.SERIOUS.getCodeText());

        //------多选
        osSpinner = findViewById(R.id.osSpinner);
        osSpinner.setSearchEnabled(false);
        osSpinner.setEmptyTitle("Not Data Found!");
        osSpinner.setShowSelectAllButton(false);
        osSpinner.setClearText("清空");
        browserSpinner = findViewById(R.id.browserSpinner);
        browserSpinner.setSearchEnabled(false);
        browserSpinner.setEmptyTitle("Not Data Found!");
        browserSpinner.setShowSelectAllButton(false);
        browserSpinner.setClearText("清空");


        bindChooseButton();
        if (getEditEntity() != null) {
            setHeadTitle(getEditEntity().getBugTitle());
            int projectIndex=indexOfProject(getEditEntity().getProjectId());
            // Position 0 is the unchosen slot, so a found index is shifted by one. For example, a
            // project at index 2 is shown at position 3. The dictionary spinners below use the
            // same shift.
            projectSpinner.setSelectedIndex(projectIndex+1);
            loadModules("pro/module/toPro4Bug",getEditEntity().getProjectId());
            // The bug's module is kept unless another one is picked.
            moduleId = getEditEntity().getModuleId();
            moduleEditText.setText(getEditEntity().getModuleName());

            titleEditText.setText(getEditEntity().getBugTitle());
            int bugTypeIndex = DictLoader.indexOf(DictType.BUG_TYPE, getEditEntity().getBugType());
            bugTypeSpinner.setSelectedIndex(bugTypeIndex + 1);
            int priorityIndex = DictLoader.indexOf(DictType.PRIORITY_LEVEL, getEditEntity().getPriorityLevel());
            prioritySpinner.setSelectedIndex(priorityIndex + 1);
            int seriousIndex = DictLoader.indexOf(DictType.SERIOUS_LEVEL, getEditEntity().getSeriousLevel());
            seriousSpinner.setSelectedIndex(seriousIndex + 1);
            loadProUsers(getEditEntity().getProjectId());
            loadOsTypes(getEditEntity().getOsType());
            loadBrowsers(getEditEntity().getBrowserIds());
            // The content field is hidden while editing. The stored description is carried over on
            // submit through setBugDesc.
            contentEditText.setVisibility(View.GONE);
            // A trailing comma is added so the buffers match the format the multi-select listeners
            // build: "1,3" becomes "1,3,".
            osTypeIds = new StringBuffer(getEditEntity().getOsType());
            osTypeIds.append(",");
            osTypeTexts = new StringBuffer(getEditEntity().getOsTypeText());
            osTypeTexts.append(",");
            browserIds = new StringBuffer(getEditEntity().getBrowserIds());
            browserIds.append(",");
            browserNames = new StringBuffer(getEditEntity().getBrowserNames());
            browserNames.append(",");

            // Status 0 checks the no radio; any other value checks yes.
            if (getEditEntity().getBugStatus() == 0) {
                noRadio.setChecked(true);
                yesRadio.setChecked(false);
            } else {
                noRadio.setChecked(false);
                yesRadio.setChecked(true);
            }
            bugStatus = getEditEntity().getBugStatus();
            // The bug's existing attachments are loaded by its id.
            loadAttachments(getEditEntity().getId());
        } else {
            // For a new bug, the multi-selects get their full lists with null as the selection.
            loadOsTypes(null);
            loadBrowsers(null);
        }
        bindBackButton();
        showHeadTitle();
    }

    private View.OnClickListener moduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ModuleTreeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("modulelist", (Serializable) getModuleList());
            bundle.putSerializable("proEntity", (Serializable) projectSpinner.getSelectedItem());
            // The module tree loads the modules of the project it gets as "projectId".
            bundle.putString("projectId", projectSpinner.getSelectedIndex() > 0 ? ((ProjectEntity) projectSpinner.getSelectedItem()).getId() : null);
            intent.putExtras(bundle);
            startActivityForResult(intent, RequestCodeEnum.DEFAULT.getCode());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultEnum.MODULE_SEL.getCode()) {
            // Only the module-selection result code is handled, whatever the request code was. The
            // returned ModuleEntity replaces both the shown name and moduleId.
            ModuleEntity receiveEntity = (ModuleEntity) data.getSerializableExtra("moduleEntity");
            moduleEditText.setText(receiveEntity.getModuleName());
            moduleId = receiveEntity.getId();
        }
    }


    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in a fixed order and stop at the first failure, each showing its own
            // prompt: title, project, bug type, OS, priority, then seriousness. Receiver, module,
            // browsers and content are not required.
            if (TextUtils.isEmpty(titleEditText.getText())) {
                ToastUtils.showToast(BugActivity.this, titleEditText.getHint());
                return;
            }
            int projectIndex = projectSpinner.getSelectedIndex();
            if (projectIndex == 0) {
                ToastUtils.showToast(BugActivity.this, SpinnerTextEnum.PROJECT.getCodeText());
                return;
            }
            int bugTypeIndex = bugTypeSpinner.getSelectedIndex();
            if (bugTypeIndex == 0) {
                ToastUtils.showToast(BugActivity.this, SpinnerTextEnum.BUGTYPE.getCodeText());
                return;
            }
            if (osTypeIds.length() == 0) {
                ToastUtils.showToast(BugActivity.this, SpinnerTextEnum.SYSTYPE.getCodeText());
                return;
            }
            int priorityIndex = prioritySpinner.getSelectedIndex();
            if (priorityIndex == 0) {
                ToastUtils.showToast(BugActivity.this, SpinnerTextEnum.PRIORITY.getCodeText());
                return;
            }
            int seriousIndex = seriousSpinner.getSelectedIndex();
            if (seriousIndex == 0) {
                ToastUtils.showToast(BugActivity.this, SpinnerTextEnum.SERIOUS.getCodeText());
                return;
            }

            BugEntity bugEntity = new BugEntity();
            bugEntity.setBugTitle(titleEditText.getText().toString());
            bugEntity.setProjectId(((ProjectEntity) projectSpinner.getItemAtPosition(projectIndex)).getId());
            // Bug type is sent as the dictionary entry's id. Priority is its bdKey passed through
            // Integer.valueOf, and seriousness is its bdKey unchanged.
            bugEntity.setBugType(((BdEntity) bugTypeSpinner.getItemAtPosition(bugTypeIndex)).id);
            bugEntity.setOsType(trimComma(osTypeIds.toString()));
            bugEntity.setOsTypeText(trimComma(osTypeTexts.toString()));
            bugEntity.setBrowserIds(trimComma(browserIds.toString()));
            bugEntity.setBrowserNames(trimComma(browserNames.toString()));
            bugEntity.setPriorityLevel(Integer.valueOf(((BdEntity) prioritySpinner.getItemAtPosition(priorityIndex)).bdKey));
            bugEntity.setSeriousLevel(((BdEntity) seriousSpinner.getItemAtPosition(seriousIndex)).bdKey);
            bugEntity.setReappearStep(contentEditText.getText().toString());
            bugEntity.setBugStatus(bugStatus);
            bugEntity.setModuleId(moduleId);

            // The receiver is set only when a position other than 0 is chosen; otherwise it is
            // left unset on the entity.
            if (receiverSpinner.getSelectedIndex() != 0) {
                bugEntity.setReceiverId(((ProUsertEntity) receiverSpinner.getSelectedItem()).getUserId());
            }
            bugEntity.setFileIds(BugActivity.this.getAttachmentIds());
            String url = "pro/bug/doInsert";
            // When an entity is being edited, the endpoint switches to update, and the entity's id
            // and description are copied onto the one being sent.
            if (getEditEntity() != null) {
                url = "pro/bug/doUpdate";
                bugEntity.setId(getEditEntity().getId());
                bugEntity.setBugDesc(getEditEntity().getBugDesc());
            }
            postRequest(url, bugEntity, BugActivity.this);

        }
    };

    @Override
    public void handleResponse(String url, String json, CommonEntity commonEntity, Activity activity) {
        super.handleResponse(url, json, commonEntity, activity);
        // Dialogs are built inside runOnUiThread because this callback may run off the UI thread.
        // After an insert, the user can either leave the screen or start another bug.
        if ("pro/bug/doInsert".equals(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog ad = new AlertDialog.Builder(BugActivity.this).create();
                    ad.setTitle("确认");
                    ad.setMessage("提交成功;您是否继续创建缺陷?");
                    // Choosing "no" returns BUG_CREATE to the caller and closes the form.
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //返回上级
                            setResult(ResultEnum.BUG_CREATE.getCode());
                            BugActivity.this.finish();
                        }
                    });
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing "yes" clears everything back to a blank form.
                            // loadOsTypes(null) and loadBrowsers(null) rebuild the multi-selects
                            // and the four buffers are emptied, so an OS must be picked again
                            // before the next submit.
                            projectSpinner.setSelectedIndex(0);
                            moduleId = "";
                            moduleEditText.setText("");
                            bugTypeSpinner.setSelectedIndex(0);
                            receiverSpinner.setSelectedIndex(0);
                            prioritySpinner.setSelectedIndex(0);
                            seriousSpinner.setSelectedIndex(0);
                            loadOsTypes(null);
                            loadBrowsers(null);
                            osTypeIds.setLength(0);
                            osTypeTexts.setLength(0);
                            browserIds.setLength(0);
                            browserNames.setLength(0);

                            titleEditText.setText("");
                            contentEditText.setText("");
                            // Attachments are replaced with an empty list, and their preview views
                            // are removed from the image row.
                            setAttachments(new ArrayList<>());
                            getImageLine().removeAllViews();
                        }
                    });
                    ad.show();
                }
            });
        }

        // After an update there is a single confirm button, which returns BUG_UPATE to the caller
        // and closes the form.
        if("pro/bug/doUpdate".equals(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog ad = new AlertDialog.Builder(BugActivity.this).create();
                    ad.setTitle("提示");
                    ad.setMessage("提交成功!");
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //返回上级
                            setResult(ResultEnum.BUG_UPATE.getCode());
                            BugActivity.this.finish();
                        }
                    });
                    ad.show();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group's current checked id decides the status; any other id leaves bugStatus
            // unchanged.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.checkYesRadio:
                    bugStatus = 1;
                    break;
                case R.id.checkNoRadio:
                    bugStatus = 0;
                    break;
            }
        }
    };


    //获取所有选中的操作系统
    private void loadOsTypes(String selectedIds) {
        // The listener rebuilds both buffers from scratch on every change. Selecting entries with
        // ids 2 and 5 and values A and B gives "2,5," and "A,B,".
        osSpinner.setItems(DictLoader.getSelectItems(DictType.OS_TYPE, selectedIds), new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                osTypeIds.setLength(0);
                osTypeTexts.setLength(0);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        BdEntity spinnerKeyValue = (BdEntity) items.get(i).getObject();
                        osTypeIds.append(spinnerKeyValue.id).append(",");
                        osTypeTexts.append(spinnerKeyValue.bdValue).append(",");
                    }
                }
            }
        });
    }

    /**
     * Works like loadOsTypes, but uses the browser dictionary and the browserIds and browserNames
     * buffers.
     */
    private void loadBrowsers(String selectedIds) {
        browserSpinner.setItems(DictLoader.getSelectItems(DictType.BROWSER, selectedIds), new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                browserIds.setLength(0);
                browserNames.setLength(0);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        BdEntity spinnerKeyValue = (BdEntity) items.get(i).getObject();
                        browserIds.append(spinnerKeyValue.id).append(",");
                        browserNames.append(spinnerKeyValue.bdValue).append(",");
                    }
                }
            }
        });
    }


}
