/*
 * Builds the view for each department node of a TreeNode tree: the name is indented by depth, and
 * optional add and edit buttons are shown. createNodeView shows both buttons only when selectMode
 * is true, then hides each one whose department-menu permission is missing. When selectMode is
 * false, a tap on the name hands the department back to the calling screen and closes the tree.
 * Add and edit start DeptActivity for a result through the hosting DeptTreeActivity with the
 * DEPT_ADD or DEPT_UPDATE request code, so the result returns to that activity.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.DeptEntity;
import com.miviren.app.my.ui.DeptActivity;
import com.miviren.app.my.ui.DeptTreeActivity;

import app.util.PermissionChecker;
import com.unnamed.b.atv.model.TreeNode;

public class DeptTreeAdapter extends TreeNode.BaseNodeViewHolder<DeptEntity> {
	
	private DeptTreeActivity activity;
	
	private boolean selectMode;
  
    /**
     * The context must be a DeptTreeActivity, since it is cast; selectMode true shows the editing
     * buttons, and false makes a name tap select the department.
     */
    public DeptTreeAdapter(Context context, boolean selectMode) {
        super(context);
        this.activity = (DeptTreeActivity) context;
        this.selectMode = selectMode;
    }
    
    private void startAddDept(DeptEntity deptEntity, View view){
    	Intent intent = new Intent();
		intent.putExtra("pid", deptEntity.getId());
		intent.setClass(context, DeptActivity.class);
		activity.startActivityForResult(intent, RequestCodeEnum.DEPT_ADD.getCode());
    }
    
    private void startEditDept(DeptEntity deptEntity, View view){
    	Intent intent = new Intent();
		intent.putExtra("dept", deptEntity);
		intent.setClass(context, DeptActivity.class);
		activity.startActivityForResult(intent, RequestCodeEnum.DEPT_UPDATE.getCode());
    }
    
    /**
     * Sends the chosen department back to the screen that started DeptTreeActivity, with the
     * DEPT_SEL result code and the entity in a bundle under "dept", then finishes so that screen
     * receives it.
     */
    private void selectDept(DeptEntity deptEntity, View view) {
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dept", deptEntity);
		intent.putExtras(bundle);
		activity.setResult(ResultEnum.DEPT_SEL.getCode(), intent);
		activity.finish();
    }
  
    @Override
    public View createNodeView(TreeNode node, DeptEntity value) {
        View v = LayoutInflater.from(context).inflate(R.layout.depttreeitem, null, false);
        TextView deptNameTv = v.findViewById(R.id.deptnametv);
        TextView addDeptBtn = v.findViewById(R.id.addDeptBtn);
        addDeptBtn.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        TextView editDeptBtn = v.findViewById(R.id.editDeptBtn);
        editDeptBtn.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        
        // The permission checks run after the selectMode visibility has been set, so they can only
        // hide a button and never reveal one that selectMode hid.
        if (!PermissionChecker.hasPermission(activity, R.string.deptMenuName, R.string.op_add)) {
        	addDeptBtn.setVisibility(View.GONE);
        }
        
        addDeptBtn.setOnClickListener((view) -> {
        	startAddDept(value, view);
		});
        
        if (!PermissionChecker.hasPermission(activity, R.string.deptMenuName, R.string.op_edit)) {
        	editDeptBtn.setVisibility(View.GONE);
        }
        
        editDeptBtn.setOnClickListener((view) ->{
        	startEditDept(value, view);
        });
        
        // When selectMode is true the name gets no listener, so only the buttons act.
        if (!selectMode) {
        	deptNameTv.setOnClickListener((view) -> {
        		selectDept(value, view);
        	});
        }
        
        // Depth is the number of comma-separated parts in fullPath. For example, "0,5,12" gives
        // level 3 and a left margin of (3 - 2) * 30 = 30, while a two-part path gives margin 0.
        // fullPath must be non-null.
        String fullPath = value.getFullPath();
        String[] pathParts = fullPath.split(",");
        int level = pathParts.length;
        
        String deptName = value.getDeptName();
        deptNameTv.setText(deptName);
        
        // This cast holds only while the name view's parent in depttreeitem is a LinearLayout;
        // setLayoutParams applies the changed margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deptNameTv.getLayoutParams();
        params.setMargins((level - 2) * 30, 0, 0, 0);
        deptNameTv.setLayoutParams(params);
       
        return v;
    }
  
}
