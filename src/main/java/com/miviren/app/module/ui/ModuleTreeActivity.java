/*
 * Shows one project's modules as an expanded tree and returns a tapped enabled module to the
 * caller with the MODULE_SEL result code. onCreate reads the project id and calls loadTree. The
 * response is parsed with Gson in onRequestSuccess and rendered on the UI thread. Row views come
 * from ModuleTreeAdapter, whose add and edit buttons open ModuleActivity. When that screen reports
 * an add or update, onActivityResult calls loadTree again and the tree is rebuilt from scratch.
 */
package com.miviren.app.module.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.pro.entity.ModuleEntity;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.view.AndroidTreeView;

import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

/**
 * 模块树页面
 */
public class ModuleTreeActivity extends BaseActivity {

    private ScrollView treeContainer;

    private String projectId="";

    private String parentId="";

    private Button backBtn;

    /**
     * 添加树的子节点
     * @param root 父节点
     * @param result 返回的记录
     */
    private void addChildren(TreeNode root, List<ModuleEntity> result){
        // Linear scan per node, recursing into each match, so children keep list order; e.g. for
        // [A(pid=P), B(pid=A), C(pid=P)] under P, A is attached, then B under A, then C under P.
        for(int i=0;i<result.size();i++){
            ModuleEntity entity=result.get(i);
            ModuleEntity compare=((ModuleEntity)root.getValue());
            if(entity.getPid().equals(compare.getId())){
                TreeNode treeNode = new TreeNode(entity).setViewHolder(new ModuleTreeAdapter(this));
                // Only module nodes get the select listener; the project node built in renderTree
                // has none, so tapping it selects nothing.
                treeNode.setClickListener(new ModuleSelectListener());
                root.addChild(treeNode);
                addChildren(treeNode,result);
            }
        }
    }

    /**
     * 渲染树节点
     * @param result 返回的记录
     */
    private void renderTree(CommonEntity<List<ModuleEntity>> result){
        // Clearing first lets a reload replace the previous tree instead of stacking a second one.
        treeContainer.removeAllViews();
        TreeNode root = TreeNode.root();
        // Synthetic top node for the project; top-level modules attach under it when their pid
        // equals its id.
        ModuleEntity projectModule=new ModuleEntity(projectId,parentId);
        TreeNode projectNode = new TreeNode(projectModule).setViewHolder(new ModuleTreeAdapter(this));
        addChildren(projectNode,result.getResult());
        root.addChild(projectNode);
        AndroidTreeView tView = new AndroidTreeView(this.getActivity(), root);
        treeContainer.addView(tView.getView());
        tView.expandAll();
    }
    public String getProjectId() {
        return projectId;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked by result code only, so returns from both the add and the edit launches trigger
        // the same reload.
        if(ResultEnum.MODULE_ADD.getCode()==resultCode||ResultEnum.MODULE_UPDATE.getCode()==resultCode){
            loadTree();
        }
    }
    /**
     * 加载树对应的数据
     */
    public void loadTree(){
        ModuleEntity query=new ModuleEntity(projectId);
        //发送请求获取服务返回记录
        this.sendRequest("pro/module/toPro",query,this);
    }

    @Override
    public void onRequestSuccess(String method, String resp, CommonEntity result, Activity activity) {
        super.onRequestSuccess(method, resp, result, activity);
        if("pro/module/toPro".equals(method)){
            // The raw response is parsed again with a TypeToken so the result list is read as
            // ModuleEntity elements.
            final CommonEntity<List<ModuleEntity>> modules=this.getGson().fromJson(resp,new TypeToken<CommonEntity<List<ModuleEntity>>>(){}.getType());
            runOnUiThread(()->renderTree(modules));
        }
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.moduletree);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeContainer=(ScrollView)this.findViewById(R.id.treeContainer);
        backBtn=(Button)this.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BackClickListener());
        //项目ID
        projectId=getIntent().getStringExtra("projectId");
        loadTree();
    }
    public class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Finishes without setting a result.
            ModuleTreeActivity.this.getActivity().finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    public class ModuleSelectListener implements TreeNode.TreeNodeClickListener {
        @Override
        public void onClick(TreeNode node, Object value) {
            final ModuleEntity moduleEntity=(ModuleEntity)value;
            //启用的模块才能被选中
            if(moduleEntity.getModuleStatus()){
                // The chosen entity goes back as a serializable extra under moduleEntity; a
                // disabled module fails the check above and the tap does nothing.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("moduleEntity", moduleEntity);
                intent.putExtras(bundle);
                ModuleTreeActivity.this.getActivity().setResult(ResultEnum.MODULE_SEL.getCode(), intent);
                ModuleTreeActivity.this.getActivity().finish();
            }
        }
    }
}
