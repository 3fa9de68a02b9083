/*
 * Builds the row view for each tree node. The module name is indented by depth, disabled modules
 * get a grey background, and add and edit buttons appear only when the user holds the matching
 * permission. The buttons launch ModuleActivity for result through the owning ModuleTreeActivity,
 * whose onActivityResult sees the outcome and reloads the tree.
 */
package com.miviren.app.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.pro.entity.ModuleEntity;

import app.util.PermissionChecker;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 模块树节点视图
 */
public class ModuleTreeAdapter extends TreeNode.BaseNodeViewHolder<ModuleEntity> {

    private ModuleTreeActivity activity;


    public ModuleTreeAdapter(ModuleTreeActivity context) {
        super(context);
        this.activity = context;
    }
    private String indentName(ModuleEntity moduleEntity){
        if(moduleEntity.getFullPath()==null)return moduleEntity.getModuleName();
        StringBuffer sb =new StringBuffer();
        // Depth is the comma-separated part count minus 2, one space per level: fullPath p,a,b
        // gives 3 parts and one space, while p,a, splits into 2 parts (the trailing empty part is
        // dropped) and gets no indent.
        int level=moduleEntity.getFullPath().split(",").length-2;
        for(int i=0;i<level;i++){
            sb.append(" ");
        }
        sb.append(moduleEntity.getModuleName());
        return sb.toString();
    }
    private void openEdit(ModuleEntity moduleEntity, View view){
        Intent intent = new Intent(activity, ModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", activity.getProjectId());
        // pid here is the edited module's own id, and the editModule extra switches ModuleActivity
        // into edit mode.
        bundle.putString("pid", moduleEntity.getId());
        bundle.putSerializable("editModule", moduleEntity);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCodeEnum.MODULE_EDIT.getCode());
    }

    private void openAdd(ModuleEntity moduleEntity, View view) {
        Intent intent = new Intent(activity, ModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", activity.getProjectId());
        // The clicked node's id becomes the new module's pid, so adding from the project node
        // creates a top-level module.
        bundle.putString("pid", moduleEntity.getId());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCodeEnum.MODULE_ADD.getCode());
    }

    @Override
    public View createNodeView(TreeNode node, ModuleEntity value) {
        View view = LayoutInflater.from(context).inflate(R.layout.moduletreeitem, null, false);
        TextView nodeNamepv = (TextView) view.findViewById(R.id.moduletv);
        //停用的模块背景置灰
        if(!value.getModuleStatus()){
            nodeNamepv.setBackground(activity.getResources().getDrawable(R.drawable.button_disable_shape));
        }
        //项目节点不显示编辑图标
        if(value.getId()!=null&&!value.getId().equals(activity.getProjectId())&& PermissionChecker.hasPermission(activity, R.string.moduleMenuName, R.string.op_edit)) {
            TextView editBtn = (TextView) view.findViewById(R.id.editBtn);
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(v -> {
                openEdit(value, v);
            });
        }
        if(PermissionChecker.hasPermission(activity, R.string.moduleMenuName, R.string.op_add)) {
            TextView addBtn = (TextView) view.findViewById(R.id.addBtn);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(v -> {
                openAdd(value, v);
            });
        }
             nodeNamepv.setText(indentName(value));
        return view;
    }

}
