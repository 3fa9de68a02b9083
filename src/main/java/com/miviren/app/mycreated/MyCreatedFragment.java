/*
 * Shows the items the user created, in three tabs for tasks, bugs and requirements, each with its
 * own list URL, entity type and adapter. On view creation it selects the task URL and requests
 * pro/proauth for four menus; the saved auth map then leads to the tabs being added on the UI
 * thread. A tab click swaps the URL, loads from the start page and rewires the one shared create
 * button to the matching form. The delete methods send doDel requests whose replies, like create
 * or update results from the forms, reload with the stored page value.
 */
package com.miviren.app.mycreated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.component.BarTextView;
import com.base.entity.BaseEntity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.R;
import com.miviren.app.bug.adapter.BugCreatedRemovableAdapter;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.ui.BugFormActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.entity.ProAuth;
import com.miviren.app.common.entity.ProAuthRequest;
import com.miviren.app.relate.adapter.TaskCreatedWithCallbackAdapter;
import com.miviren.app.requirement.adapter.RequirementPresenterAdapter;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.miviren.app.requirement.ui.RequirementFormActivity;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.app.util.ProAuthStore;
import com.miviren.app.util.ProjectAuthHelper;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.NestedListFragment;
import app.util.Constants;
import app.util.PermissionChecker;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 我创建的
 */
public class MyCreatedFragment extends NestedListFragment {

    /**
     * One listener shared by every tab built in addTabs; it hands the clicked view to onTabClick.
     */
    public View.OnClickListener clickListener = (view) -> {
        onTabClick(view);
    };

    /**
     * 重新加载
     */
    private void reload(){
        // getPage holds what the last list reply stored with setPage, which is its row count, so
        // after 12 rows this calls loadPage(12) on the current URL.
        loadPage(getPage());
    }

    /**
     * 添加bug按钮点击
     * @param v
     */
    private void onAddBugClick(View v){
        Intent intent = new Intent(getCurActivity(), BugFormActivity.class);
        // The form is started on the hosting activity; onActivityResult below compares result
        // codes only, so the BUG_ADD request code is not checked there.
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.BUG_ADD.getCode());
    }

    /**
     * 添加需求点击
     * @param v
     */
    private void onAddRequirementClick(View v){
        Intent intent = new Intent(getCurActivity(), RequirementFormActivity.class);
        // Same pattern as the bug form, with the REQUIREMENT_ADD request code.
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.REQUIREMENT_ADD.getCode());
    }

    /**
     * 添加任务按钮点击
     * @param v
     */
    private void onAddTaskClick(View v){
        Intent intent = new Intent(getCurActivity(), TaskFormActivity.class);
        getCurActivity().startActivityForResult(intent, RequestCodeEnum.TASK_ADD.getCode());
    }

    /**
     * 切换页签
     * @param v
     */
    private void onTabClick(View v){
        // The cast holds because clickListener is attached only to the BarTextView tabs made in
        // addTabs.
        BarTextView bar = (BarTextView)v;
        selectTab(bar);
        // The URL is swapped before loading so the load targets the new tab, restarting from
        // Constants.START_PAGE.
        setUrl(bar.getTargetUrl());
        loadPage(Constants.START_PAGE);
        // The create button is shared by all tabs, so each tab URL resets its visibility and
        // listener; a URL matching none of these leaves it as the last tab set it.
        if(bar.getTargetUrl().equals("pro/requirement/created")){
            updateRequirementAddButton();
        }
        if(bar.getTargetUrl().equals("pro/bug/created")){
            updateBugAddButton();
        }
        if(bar.getTargetUrl().equals("pro/task/mycreated")){
            updateTaskAddButton();
        }
    }

    /**
     * 更新bug创建按钮
     */
    @SuppressLint("RestrictedApi")
    private void updateBugAddButton(){
        // Bugs and requirements are gated by PermissionChecker on their menu name plus the add
        // operation; when denied the button is GONE, so it takes no layout space.
        if(PermissionChecker.hasPermission(getCurActivity(),
                R.string.bugMenuName,
                R.string.op_add)){
            getCreateButton().setVisibility(View.VISIBLE);
            // The listener is replaced on every switch to this tab, so a visible button opens the
            // form of the tab chosen last.
            getCreateButton().setOnClickListener((view)->{
                onAddBugClick(view);
            });
        } else {
            getCreateButton().setVisibility(View.GONE);
        }
    }

    /**
     * 更新需求创建按钮
     */
    @SuppressLint("RestrictedApi")
    private void updateRequirementAddButton(){
        if(PermissionChecker.hasPermission(getCurActivity(),
                R.string.requirementMenuName,
                R.string.op_add)){
            getCreateButton().setVisibility(View.VISIBLE);
            getCreateButton().setOnClickListener((view)->{
                onAddRequirementClick(view);
            });
        } else {
            getCreateButton().setVisibility(View.GONE);
        }

    }

    /**
     * 更新任务添加按钮
     */
    @SuppressLint("RestrictedApi")
    private void updateTaskAddButton(){
        // Tasks are gated differently, through ProjectAuthHelper with the task menu name rather
        // than PermissionChecker.
        if(ProjectAuthHelper.hasCreateAuth(getCurActivity(), getString(R.string.taskMenuName))){
            getCreateButton().setVisibility(View.VISIBLE);
            getCreateButton().setOnClickListener((view)->{
                onAddTaskClick(view);
            });
        } else {
            getCreateButton().setVisibility(View.GONE);
        }

    }

    /**
     * 初始化tabs
     */
    private void initTabs(){
        // Only called after the pro/proauth response is handled, so tabs appear once the auth map
        // has been saved; the default task tab's create button is then set from that map.
        addTabs();
        updateTaskAddButton();
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity activity) {
        super.onRequestSuccess(url, result, activity);
        // Each list reply is parsed into its own entity type and must carry a non-null result; the
        // adapter receives this fragment, which exposes the public delete methods below.
        if("pro/task/mycreated".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {}.getType();
            CommonEntity<RowsEntity<TaskEntity>> response = getGson().fromJson(result, type);
            TaskCreatedWithCallbackAdapter adapter = new TaskCreatedWithCallbackAdapter(response.getResult().getRows(), activity, this);
            getListView().setAdapter(adapter);
            // The stored value is the row count, not a page index: 20 rows stores 20, null rows
            // stores 0, and reload and onActivityResult pass it back to loadPage.
            setPage(null == response.getResult().getRows() ? 0 : response.getResult().getRows().size());
        }
        if("pro/bug/created".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<BugEntity>>>() {}.getType();
            CommonEntity<RowsEntity<BugEntity>> response = getGson().fromJson(result, type);
            BugCreatedRemovableAdapter adapter = new BugCreatedRemovableAdapter(response.getResult().getRows(), activity, this);
            getListView().setAdapter(adapter);
            setPage(null == response.getResult().getRows() ? 0 : response.getResult().getRows().size());
        }
        if("pro/requirement/created".equals(url)){
            Type type = new TypeToken<CommonEntity<RowsEntity<RequirementEntity>>>() {}.getType();
            CommonEntity<RowsEntity<RequirementEntity>> response = getGson().fromJson(result, type);
            RequirementPresenterAdapter adapter = new RequirementPresenterAdapter(response.getResult().getRows(), activity, this);
            getListView().setAdapter(adapter);
            setPage(null == response.getResult().getRows() ? 0 : response.getResult().getRows().size());
        }
        // The auth map is saved before the tabs are built, and the tab views are added through
        // runOnUiThread, so this branch can run on whatever thread delivers the reply.
        if("pro/proauth".equals(url)){
            Type type = new TypeToken<CommonEntity<Map<String, ProAuth>>>() {}.getType();
            CommonEntity<Map<String, ProAuth>> response = getGson().fromJson(result, type);
            ProAuthStore.saveAuthMap(activity, response.getResult());
            activity.runOnUiThread(()->
                    initTabs());
        }

        // Any of the three delete replies reloads the current tab on the UI thread with the stored
        // page value; the reply body is not inspected.
        if("pro/bug/doDel".equals(url) //删除bug
                || "pro/task/doDel".equals(url) //删除任务
                || "pro/requirement/doDel".equals(url) //删除需求
                ) {
            activity.runOnUiThread(() -> {
                reload();
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared, so a create or update result from any form refreshes
        // the currently selected list; other codes cause no reload.
        if(ResultEnum.TASK_CREATE.getCode() == resultCode
                ||ResultEnum.TASK_UPDATE.getCode() == resultCode) {
            loadPage(getPage());
        }
        if(ResultEnum.BUG_CREATE.getCode() == resultCode
                ||ResultEnum.BUG_UPATE.getCode() == resultCode) {
            // 新增修改后刷新
            loadPage(getPage());
        }
        if(ResultEnum.REQUIREMENT_CREATE.getCode() == resultCode
                ||ResultEnum.REQUIREMENT_UPDATE.getCode() == resultCode) {
            // 新增修改后刷新
            loadPage(getPage());
        }
    }


    /**
     * 删除bug
     * @param bugId
     */
    public void deleteBug(String bugId){
        // The entity only carries the ids list here; one id goes out per call, and the doDel reply
        // triggers reload in onRequestSuccess.
        BaseEntity baseEntity = new BugEntity();
        baseEntity.getIds().add(bugId);
        sendRequest("pro/bug/doDel", baseEntity);
    }

    /**
     * 删除需求请求
     * @param reqId
     */
    public void deleteRequirement(String reqId){
        BaseEntity baseEntity = new RequirementEntity();
        baseEntity.getIds().add(reqId);
        sendRequest("pro/requirement/doDel", baseEntity);
    }

    /**
     * 删除任务请求
     * @param taskId
     */
    public void deleteTask(String taskId){
        BaseEntity baseEntity = new TaskEntity();
        baseEntity.getIds().add(taskId);
        sendRequest("pro/task/doDel", baseEntity);
    }

    /**
     * Adds the three tabs in the order task, bug, requirement, each wired to clickListener with
     * its list URL; it runs from initTabs once the auth reply is handled.
     */
    public void addTabs(){
        // The task tab starts highlighted to match the default URL set in onCreateView.
        BarTextView barText = new BarTextView(getCurActivity(), "\u4efb\u52a1", "pro/task/mycreated", clickListener);
        barText.highlight();
        getTabBar().addView(barText);

        barText = new BarTextView(getCurActivity(), "\u95ee\u9898", "pro/bug/created", clickListener);
        getTabBar().addView(barText);

        barText = new BarTextView(getCurActivity(), "\u9700\u6c42", "pro/requirement/created", clickListener);
        getTabBar().addView(barText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The task URL is set first so the task list is the active one, matching the tab that
        // addTabs highlights.
        setUrl("pro/task/mycreated");
        // Auth is requested for the task, bug, requirement and module menus; its reply is what
        // builds the tabs in onRequestSuccess.
        ProAuthRequest request = new ProAuthRequest();
        request.getMenuNameList().add(getString(R.string.taskMenuName));
        request.getMenuNameList().add(getString(R.string.bugMenuName));
        request.getMenuNameList().add(getString(R.string.requirementMenuName));
        request.getMenuNameList().add(getString(R.string.moduleMenuName));
        sendRequest("pro/proauth", request);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has built the view, and sets up the create button for the default
        // task tab.
        updateTaskAddButton(); //把添加按钮放上来
        return v;
    }

}
