/*
 * Lists project-user rows from the paged "pro/prouser/join" endpoint and loads the data needed to
 * open a project. loadProjectData sends three requests, and each response is handled in its own
 * branch of onRequestSuccess. The operation list, the task users and the modules are each saved
 * through AppHelper. Saving the operation list also starts ProjectHomeActivity. Any activity
 * result reloads the list.
 */
package com.miviren.app.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miviren.app.base.ListFragment;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.pro.entity.ModuleEntity;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.project.adapter.ProjectPendAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.AppHelper;

public class ProjectPendFragment extends ListFragment<ProUsertEntity> {


    /**
     * The first branch of onRequestSuccess checks for this same string to recognize list
     * responses.
     */
    public ProjectPendFragment(){
        setUrl("pro/prouser/join");
    }

    @Override
    public void onRequestSuccess(String url, String result, Activity ac) {
        super.onRequestSuccess(url, result, ac);
        if ("pro/prouser/join".equals(url)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<ProUsertEntity>>>() {}.getType();

            CommonEntity<RowsEntity<ProUsertEntity>> cstEntity= getGson().fromJson(result,type);

            // A null result becomes an empty list; otherwise the rows are passed on as they are,
            // even when they are null.
            List<ProUsertEntity> projects=cstEntity.getResult()!=null?cstEntity.getResult().getRows():new ArrayList<ProUsertEntity>();

            setItems(projects);
            // Unlike the item list given to other list adapters, this adapter is given the
            // fragment itself.
            ProjectPendAdapter requirementListAdapter = new ProjectPendAdapter(this);
            getListView().setAdapter(requirementListAdapter);
        }
        // These are separate ifs, not else-ifs; because the URL strings all differ, a response
        // matches at most one branch.
        if("pro/project/toProOp".equals(url)){
            Type type = new TypeToken<CommonEntity<List<String>>>() {}.getType();
            CommonEntity<List<String>> cstEntity= getGson().fromJson(result,type);
            List<String> pos=cstEntity.getResult();
            // The operations are saved before the start call below, so they are already stored
            // when ProjectHomeActivity is launched.
            AppHelper.saveProjectOperations(pos,getCurActivity());
            Intent projectHomeIntent=new Intent();
            projectHomeIntent.setClass(getCurActivity(), ProjectHomeActivity.class);
            getCurActivity().startActivity(projectHomeIntent);
        }
        if("pro/prouser/taskuser".equals(url)){
            Type type = new TypeToken<CommonEntity<List<ProUsertEntity>>>() {}.getType();
            CommonEntity<List<ProUsertEntity>> cstEntity= getGson().fromJson(result,type);
            List<ProUsertEntity> pues=cstEntity.getResult();
            AppHelper.saveProjectUsers(pues,getCurActivity());
        }
        if("pro/module/toPro".equals(url)){
            Type type = new TypeToken<CommonEntity<List<ModuleEntity>>>() {}.getType();
            CommonEntity<List<ModuleEntity>> cstEntity= getGson().fromJson(result,type);
            List<ModuleEntity> pues=cstEntity.getResult();
            AppHelper.saveModules(pues,getCurActivity());
        }
    }

    // requests the project's operations, task users and modules
    public void loadProjectData(String projectId){
        // The first request sends the id as the map entry "id". The other two wrap it in an
        // entity. Each response is stored by its own branch in onRequestSuccess.
        Map<String,String> params=new HashMap<>();
        params.put("id",projectId);
        sendRequest("pro/project/toProOp", params);
        sendRequest("pro/prouser/taskuser",new ProUsertEntity(projectId));
        sendRequest("pro/module/toPro",new ModuleEntity(projectId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, with the current number of loaded items passed
        // to loadPage.
        loadPage(getItems().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=super.onCreateView(inflater,container,savedInstanceState);
        hideAppBar();
        hideBackBtn();
        return view;
    }
}
