/*
 * Lists bugs in a swipe list built on BaseSwipeAdapter, set up in the constructor with the
 * activity, the items, the row layout and the fragment that carries out deletions. prepareView
 * looks up a new row's views into a holder and tags the row with it. bindItem fills the holder for
 * each item and sets the view, edit and remove listeners. Once the user confirms, deletion is
 * handed to fragment.deleteBug with the bug's id, and this adapter does not change its own list.
 */
package com.miviren.app.bug.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.miviren.app.mycreated.MyCreatedFragment;

import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.BaseSwipeAdapter;
import app.util.PermissionChecker;
import app.util.ToastUtils;
import app.util.ViewUtil;

import java.util.List;

public class BugCreatedRemovableAdapter extends BaseSwipeAdapter<BugEntity> {

	/**
	 * Set once in the constructor and called each time a removal is confirmed.
	 */
	private MyCreatedFragment fragment;
	
    public BugCreatedRemovableAdapter(List<BugEntity> objs, Activity activity, MyCreatedFragment fragment) {
    	this.setActivity(activity);
    	this.setItems(objs);
    	this.fragment = fragment;
    	this.setLayoutId(R.layout.bugcreated_listitem);
    }

	@Override
	public void bindItem(BaseViewHolder baseHolder, BaseEntity item) {
		// The casts rely on prepareView's holder type and on every item being a BugEntity.
		BugCreatedRemovableViewHolder holder = (BugCreatedRemovableViewHolder) baseHolder;
        BugEntity bug = (BugEntity) item;
        holder.titleLine.setTitle(bug.getBugTitle());
        holder.titleLine.setPriorityColor(bug.getPriorityColor());
        
        holder.statusTv.setText(bug.getBugStatusText());
        holder.middleLine.setProjectname(bug.getProjectName());
        holder.middleLine.setTypeText(bug.getBugTypeText());
        StringBuffer strBuf = new StringBuffer("创建: ").append(bug.getCreateTime());
        holder.createTimeTv.setText(strBuf.toString());
        holder.getEditBtn().setOnClickListener(new BugEditAction(bug));
		holder.getDelBtn().setOnClickListener(new BugRemoveClickListener(bug));
        // Edit is hidden without edit permission or once the status exceeds 2. The same threshold
        // hides delete and restyles the status label; otherwise a recycled row gets them back.
        if (!PermissionChecker.hasPermission(getActivity(), R.string.bugMenuName, R.string.op_edit) || bug.getBugStatus() > 2)
			ToastUtils.hide(getActivity(), holder.getEditBtn());
        else
			holder.getEditBtn().setVisibility(View.VISIBLE);
        // Remove and edit permissions are checked separately, so at status 2 or below either
        // button may show alone. Above 2, both take the hide branch whatever the permissions.
        if (!PermissionChecker.hasPermission(getActivity(), R.string.bugMenuName, R.string.op_remove) || bug.getBugStatus() > 2)
			ToastUtils.hide(getActivity(), holder.getDelBtn());
        else
			holder.getDelBtn().setVisibility(View.VISIBLE);
        // For example, status 3 gets styleButton's look, while status 1 gets plainLabel.
        if (bug.getBugStatus() > 2) {
			styleButton(holder.statusTv);
		} else {
			ViewUtil.plainLabel(getActivity(), holder.statusTv);
		}
        holder.getItemContainer().setOnClickListener(new BugViewAction(bug));
	}

	@Override
	public void prepareView(int position, View convertView, ViewGroup parent) {
		BugCreatedRemovableViewHolder bugCreatedViewHolder = new BugCreatedRemovableViewHolder();
		// Lets the base class fill its part of the holder from this row before the bug-specific
		// views are looked up.
		bindHolder(bugCreatedViewHolder, convertView);
		bugCreatedViewHolder.titleLine = (TitleLine)convertView.findViewById(R.id.titleLine);
		bugCreatedViewHolder.statusTv = (TextView)convertView.findViewById(R.id.bugStatusTv);
		bugCreatedViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.createTimeTv);
		bugCreatedViewHolder.middleLine = (BugMiddleLine)convertView.findViewById(R.id.bugMiddleLine);
		convertView.setTag(bugCreatedViewHolder);
	}

	private class BugCreatedRemovableViewHolder extends BaseViewHolder{
    	private TitleLine titleLine;
    	private TextView statusTv;
    	private BugMiddleLine middleLine;
    	private TextView createTimeTv;
	}
    
    public class BugViewAction implements View.OnClickListener {
    	BugEntity bug;

		public BugViewAction(BugEntity bug) {
			super();
			this.bug = bug;
		}
		
		@Override
		public void onClick(View v) {
			// Sends the bug under the "bug" extra; the result arrives in the activity's
			// onActivityResult under BUG_VIEW.
			Intent intent = new Intent();  
			intent.setClass(getActivity(), BugViewActivity.class);
			intent.putExtra("bug", bug);
			getActivity().startActivityForResult(intent, RequestCodeEnum.BUG_VIEW.getCode());
		}
    }
    
    public class BugEditAction implements View.OnClickListener {

		private BugEntity bug;

		public BugEditAction(BugEntity bug) {
			super();
			this.bug = bug;
		}

		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(getActivity(),BugFormActivity.class );
		    Bundle extras = new Bundle();
		    // The form reads the bug from the "editObj" key, and its result returns under
		    // BUG_EDIT.
		    extras.putSerializable("editObj", bug);
		    intent.putExtras(extras);
		    getActivity().startActivityForResult(intent, RequestCodeEnum.BUG_EDIT.getCode());
		}
	}

    
    public class BugRemoveClickListener implements View.OnClickListener {

		private BugEntity bug;

		public BugRemoveClickListener(BugEntity bug) {
			super();
			this.bug = bug;
		}
		
		/**
		 * The dialog and button arguments are ignored; only the bug's id reaches the fragment,
		 * which carries out the deletion.
		 */
		private void confirmDelete(DialogInterface dialog, int whichButton) {
			fragment.deleteBug(bug.getId());
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(getActivity().getString(R.string.app_tip)); 
			alert.setMessage(getActivity().getString(R.string.del_tip)); 
			// Deletion runs only from the positive button; the negative button's listener does
			// nothing, and the dialog closes either way.
			alert.setPositiveButton(getActivity().getString(R.string.yes_text), (dialog, which) -> confirmDelete(dialog, which));
			alert.setNegativeButton(getActivity().getString(R.string.no_text), (dialog, whichButton) -> { 
				// do nothing
			});
			alert.show();
		}
	}
}
