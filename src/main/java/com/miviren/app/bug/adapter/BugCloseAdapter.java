/*
 * Backs a list of bugs in which each row shows the title with its priority colour, the project
 * name, the bug type and the creation time. getView inflates a row only when the list offers no
 * recycled view. It keeps the row's child views in a holder stored as the view's tag and rebinds
 * that holder on every call. Tapping a row starts BugCloseActivity for that row's bug, and the
 * result comes back to the owning activity under the BUG_CLOSE request code.
 */
package com.miviren.app.bug.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.ui.BugCloseActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.BugMiddleLine;
import com.miviren.app.component.TitleLine;

import java.util.ArrayList;
import java.util.List;

public class BugCloseAdapter extends BaseAdapter {

	private Activity activity;
    private LayoutInflater inflater;
    
    private List<BugEntity> bugs;
 
    public BugCloseAdapter( List<BugEntity> bugs,Activity activity) {
    	inflater = LayoutInflater.from(activity);
    	// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
    	this.bugs = bugs == null ? new ArrayList<BugEntity>() : bugs;
    	this.activity = activity;
    }
 
    public int getCount() {
        return bugs.size();
    }
 
    public Object getItem(int position) {
        return bugs.get(position);
    }
 
    /**
     * The position doubles as the id, so an id names a slot rather than a bug, and it shifts when
     * the list changes.
     */
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent){
    	BugCloseViewHolder bugCloseViewHolder = null;
 
        if (convertView == null) { 
            // The parent is passed only for layout params; attachToRoot false leaves attaching the
            // row to the list.
            convertView = inflater.inflate(R.layout.bugclose_listitem, parent, false);
            bugCloseViewHolder = new BugCloseViewHolder();
            bugCloseViewHolder.titleLine = (TitleLine)convertView.findViewById(R.id.titleLine);
            bugCloseViewHolder.middleLine = (BugMiddleLine)convertView.findViewById(R.id.middleline);
            bugCloseViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.createTimeTv);
            convertView.setTag(bugCloseViewHolder);
        } else {
        	bugCloseViewHolder = (BugCloseViewHolder)convertView.getTag();
        }
       
        BugEntity bug = this.bugs.get(position);
        bugCloseViewHolder.titleLine.setTitle(bug.getBugTitle());
        bugCloseViewHolder.titleLine.setPriorityColor(bug.getPriorityColor());
        
        bugCloseViewHolder.middleLine.setProjectname(bug.getProjectName());
        bugCloseViewHolder.middleLine.setTypeText(bug.getBugTypeText());
        StringBuffer strBuf = new StringBuffer("创建: ").append(bug.getCreateTime());
        
        bugCloseViewHolder.createTimeTv.setText(strBuf.toString());
	    // A fresh listener is set on every bind, so a recycled row opens the bug it now shows and
	    // not the one it was first inflated for.
	    convertView.setOnClickListener(new BugCloseClickListener(bug));
        return convertView;
    }
	
    private class BugCloseViewHolder{
    	private TitleLine titleLine;
    	private BugMiddleLine middleLine;
    	private TextView createTimeTv;
	}
    
    public class BugCloseClickListener implements View.OnClickListener {
    	BugEntity bug;

		public BugCloseClickListener(BugEntity bug) {
			super();
			this.bug = bug;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();  
			intent.setClass(activity, BugCloseActivity.class);
			intent.putExtra("bug", bug);
			activity.startActivityForResult(intent, RequestCodeEnum.BUG_CLOSE.getCode());
		}
    }
}
