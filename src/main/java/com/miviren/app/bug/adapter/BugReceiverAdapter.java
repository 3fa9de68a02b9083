/*
 * Lists the receiver records assigned to the user, each row showing the title, priority colour,
 * project, type, creation time and a receive-status label. getView reuses recycled rows through a
 * tagged holder and rebinds every field on each call. Tapping a row copies the record's bug fields
 * into a new BugEntity. It then starts BugStartActivity or BugFixActivity for result, chosen by
 * the receive status.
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
import com.miviren.app.bug.entity.BugReceiverEntity;
import com.miviren.app.bug.ui.BugFixActivity;
import com.miviren.app.bug.ui.BugStartActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.enums.BugReceiveStateEnum;
import com.miviren.app.component.BugMiddleLine;
import com.miviren.app.component.TitleLine;

import java.util.List;

import app.util.ViewUtil;

public class BugReceiverAdapter extends BaseAdapter {

	private Activity activity;
    private LayoutInflater inflater;
    
    private List<BugReceiverEntity> bugs;
 
    public BugReceiverAdapter( List<BugReceiverEntity> bugs,Activity activity) {
    	inflater = LayoutInflater.from(activity);
    	// The list is stored as given, so a null list makes getCount throw a NullPointerException.
    	this.bugs = bugs;
    	this.activity = activity;
    }
 
    public int getCount() {
        return bugs.size();
    }
 
    public Object getItem(int position) {
        return bugs.get(position);
    }
 
    /**
     * The position doubles as the id, so ids shift when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent){
    	BugReceiverViewHolder bugReceiverViewHolder = null;
        if (convertView == null) {
        	
            convertView = inflater.inflate(R.layout.bugfix_listitem, parent, false);//加载布局
            bugReceiverViewHolder = new BugReceiverViewHolder();//创建一个ViewHolder 
            bugReceiverViewHolder.titleLine = (TitleLine)convertView.findViewById(R.id.titleLine);
            bugReceiverViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.createTimeTv);
            bugReceiverViewHolder.statusTv = (TextView)convertView.findViewById(R.id.statusTv);
            bugReceiverViewHolder.middleLine = (BugMiddleLine)convertView.findViewById(R.id.bugMiddleLine);
            convertView.setTag(bugReceiverViewHolder);
        }else{
        	bugReceiverViewHolder = (BugReceiverViewHolder)convertView.getTag();//获得ViewHolder
        }
        BugReceiverEntity bug  = this.bugs.get(position);//获得每行数据实体
        bugReceiverViewHolder.titleLine.setTitle(bug.getBugTitle());
        bugReceiverViewHolder.titleLine.setPriorityColor(bug.getPriorityColor());
        bugReceiverViewHolder.createTimeTv.setText("创建: " + bug.getCreateTime());
	    
        bugReceiverViewHolder.middleLine.setProjectname(bug.getProjectName());
        bugReceiverViewHolder.middleLine.setTypeText(bug.getBugTypeText());
        
	    // Only statuses 0 and 1 set the label, so a null or any other status leaves the text and
	    // style the recycled row last had.
	    if (bug.getReceiveStatus() != null) {
	    	int curStatus = bug.getReceiveStatus();
	    	switch(curStatus) {
			case 0:
				bugReceiverViewHolder.statusTv.setText("待修复");
				// The layout's look, which a recycled row of a status 1 record has lost.
				ViewUtil.plainLabel(activity, bugReceiverViewHolder.statusTv);
				break;
			case 1:
				bugReceiverViewHolder.statusTv.setText("修复中");
				// Status 1 gets a blue filled background and white text. Context.getDrawable needs
				// API 21 and Context.getColor needs API 23.
				bugReceiverViewHolder.statusTv.setBackground(activity.getDrawable(R.drawable.shape_bluesolid));
				bugReceiverViewHolder.statusTv.setTextColor(activity.getColor(R.color.white));
				break;
			}
	    }
        
	    // A fresh listener on every bind makes a recycled row open the record it now shows.
	    convertView.setOnClickListener(new BugReceiverClickListener(bug));//设置监听事件
        return convertView;
    }
	
    //自定义显示界面组件
    private class BugReceiverViewHolder{
    	private TitleLine titleLine;
    	private TextView createTimeTv;
    	private TextView statusTv;
    	private BugMiddleLine middleLine;
	}
    ///事件注册
    public class BugReceiverClickListener implements View.OnClickListener {  
    	BugReceiverEntity receiver;
    	public BugReceiverClickListener(BugReceiverEntity receiver) {
			super();
			this.receiver = receiver;
		}

		@Override
		public void onClick(View v) {
			// The new BugEntity carries only the copied fields. Its id is the record's bug id,
			// while the record's own id travels separately as "ReceiverItemId".
			BugEntity bug = new BugEntity();
			bug.setId(this.receiver.getBugId());
			bug.setBugTitle(this.receiver.getBugTitle());
			bug.setProjectName(this.receiver.getProjectName());
			bug.setModuleName(this.receiver.getModuleName());
			bug.setOsTypeText(this.receiver.getOsTypeText());
			bug.setBugTypeText(this.receiver.getBugTypeText());
			bug.setPriorityLevelText(this.receiver.getPriorityLevelText());
			bug.setBrowserNames(this.receiver.getBrowserNames());
			bug.setSeriousLevelText(this.receiver.getSeriousLevelText());
			bug.setCreateTime(this.receiver.getCreateTime());
			bug.setBugStatusText(this.receiver.getBugStatusText());
			bug.setProjectId(this.receiver.getProjectId());
			Intent intent = new Intent();
			// A record whose status equals WAIT's code opens BugStartActivity, and any other
			// status, such as 1, opens BugFixActivity. Both use BUG_FIX as the request code, so
			// the result handler cannot tell them apart by code.
			if (BugReceiveStateEnum.WAIT.getCode() == this.receiver.getReceiveStatus()) {
					intent.setClass(activity, BugStartActivity.class);
			} else {
					intent.setClass(activity, BugFixActivity.class);
			}
			intent.putExtra("ReceiverItemId", this.receiver.getId());
			intent.putExtra("bug", bug);
			activity.startActivityForResult(intent, RequestCodeEnum.BUG_FIX.getCode());
		}
	}
}
