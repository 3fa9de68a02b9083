/*
 * Shows bugs in a swipe list built on BaseSwipeAdapter, which the constructor sets up with the
 * activity, the item list and the row layout. prepareView looks up a new row's views into a holder
 * once, and bindItem fills that holder for each item and wires the edit, delete and row-tap
 * listeners. A row tap opens BugViewActivity and edit opens BugFormActivity, both for result.
 * Delete asks for confirmation and then removes the bug from the list getItems returns.
 */
package com.miviren.app.bug.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.ui.BugFormActivity;
import com.miviren.app.bug.ui.BugViewActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.BugMiddleLine;
import com.miviren.app.component.TitleLine;

import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.BaseSwipeAdapter;
import app.util.PermissionChecker;
import app.util.ToastUtils;
import app.util.ViewUtil;

import java.util.List;

public class BugCreatedAdapter extends BaseSwipeAdapter<BugEntity> {

    public BugCreatedAdapter(List<BugEntity> objs, Activity activity) {
    	this.setActivity(activity);
    	this.setItems(objs);
    	this.setLayoutId(R.layout.bugcreated_listitem);
    }
 
	@Override
	public void bindItem(BaseViewHolder baseHolder, BaseEntity item) {
		// bindItem expects the holder type that prepareView creates, and it assumes every item is
		// a BugEntity.
		BugCreatedViewHolder holder = (BugCreatedViewHolder) baseHolder;
        BugEntity bug = (BugEntity) item;
        holder.titleLine.setTitle(bug.getBugTitle());
        holder.titleLine.setPriorityColor(bug.getPriorityColor());
        
        holder.statusTv.setText(bug.getBugStatusText());
        holder.middleLine.setProjectname(bug.getProjectName());
        holder.middleLine.setTypeText(bug.getBugTypeText());
        StringBuffer strBuf = new StringBuffer("创建: ").append(bug.getCreateTime());
        holder.createTimeTv.setText(strBuf.toString());
        holder.getEditBtn().setOnClickListener(new BugEditClickListener(bug));
		holder.getDelBtn().setOnClickListener(new BugDeleteClickListener(bug));
        // Edit is hidden without edit permission or once the status is above 2. The same status
        // threshold hides delete and restyles the status label below; otherwise a recycled row
        // gets them back.
        if (!PermissionChecker.hasPermission(getActivity(), R.string.bugMenuName, R.string.op_edit) || bug.getBugStatus() > 2)
			ToastUtils.hide(getActivity(), holder.getEditBtn());
        else
			holder.getEditBtn().setVisibility(View.VISIBLE);
        // Edit and remove permissions are checked separately, so at status 2 or below a user who
        // may edit but not remove keeps only edit. The status test ignores permissions: at status
        // 3 both buttons take the hide branch even with full rights.
        if (!PermissionChecker.hasPermission(getActivity(), R.string.bugMenuName, R.string.op_remove) || bug.getBugStatus() > 2)
			ToastUtils.hide(getActivity(), holder.getDelBtn());
        else
			holder.getDelBtn().setVisibility(View.VISIBLE);
        if (bug.getBugStatus() > 2) {
			styleButton(holder.statusTv);
		} else {
			ViewUtil.plainLabel(getActivity(), holder.statusTv);
		}
        holder.getItemContainer().setOnClickListener(new BugViewClickListener(bug));
	}

	@Override
	public void prepareView(int position, View convertView, ViewGroup parent) {
		BugCreatedViewHolder bugCreatedViewHolder = new BugCreatedViewHolder();
		// Lets the base class fill its part of the holder from this row before the bug-specific
		// views are looked up.
		bindHolder(bugCreatedViewHolder, convertView);
		bugCreatedViewHolder.titleLine = (TitleLine)convertView.findViewById(R.id.titleLine);
		bugCreatedViewHolder.statusTv = (TextView)convertView.findViewById(R.id.bugStatusTv);
		bugCreatedViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.createTimeTv);
		bugCreatedViewHolder.middleLine = (BugMiddleLine)convertView.findViewById(R.id.bugMiddleLine);
		convertView.setTag(bugCreatedViewHolder);
	}

	private class BugCreatedViewHolder extends BaseViewHolder{
    	private TitleLine titleLine;
    	private TextView statusTv;
    	private BugMiddleLine middleLine;
    	private TextView createTimeTv;
	}
    
    public class BugViewClickListener implements View.OnClickListener {
    	BugEntity bug;

		public BugViewClickListener(BugEntity bug) {
			super();
			this.bug = bug;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();  
			intent.setClass(getActivity(), BugViewActivity.class);
			intent.putExtra("bug", bug);
			getActivity().startActivityForResult(intent, RequestCodeEnum.BUG_VIEW.getCode());
		}
    }
    
    public class BugEditClickListener implements View.OnClickListener {

		private BugEntity bug;

		public BugEditClickListener(BugEntity bug) {
			super();
			this.bug = bug;
		}

		@Override
		public void onClick(View v) {
		    // Edit passes the bug in a Bundle under "editObj", unlike the row tap, which uses the
		    // "bug" extra; the result returns under BUG_EDIT.
		    Intent intent = new Intent(getActivity(),BugFormActivity.class );
		    Bundle extras = new Bundle();
		    extras.putSerializable("editObj", bug);
		    intent.putExtras(extras);
		    getActivity().startActivityForResult(intent, RequestCodeEnum.BUG_EDIT.getCode());
		}
	}

    public class BugDeleteClickListener implements View.OnClickListener {

		private BugEntity bug;

		public BugDeleteClickListener(BugEntity bug) {
			super();
			this.bug = bug;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("提示"); 
			alert.setMessage("您确定要删除吗?"); 
			alert.setPositiveButton("确定", (dialog, whichButton) -> { 
			    // Entries are matched by id rather than by reference, so an entry is found even if
			    // the list holds another BugEntity instance for the same bug. bug.getId() must not
			    // be null, because equals is called on it. Only the first match is removed, and
			    // the break right after remove means the index shift never matters.
			    for (int j = 0; j < getItems().size(); j++) {
					BugEntity bugEntity = getItems().get(j);
					if (bug.getId().equals(bugEntity.getId())) {
						getItems().remove(j);
						notifyDataSetChanged();
						break;
					}
				}
			});
			alert.setNegativeButton("关闭", (dialog, whichButton) -> { 
				// do nothing
			});
			alert.show();
		}
	}
}
