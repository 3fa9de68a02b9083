/*
 * Lists the replies to a feedback item, each row showing the reply content and its creation time.
 * It reuses the duty_listitem layout, putting the content into the view with id dutytypetv and the
 * time into dutytimetv, so a change to that layout affects both this list and the duty list.
 * getView recycles rows through a holder in the row's tag and rebinds both texts on each call.
 */
package com.miviren.app.my.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.FeedbackReplyEntity;

import java.util.List;

public class FeedbackReplyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<FeedbackReplyEntity> replies;
	
    /**
     * Takes an Activity directly, so no cast is needed; it is used only to obtain the inflater.
     */
    public FeedbackReplyAdapter(List<FeedbackReplyEntity> replies, Activity activity) {
		inflater = LayoutInflater.from(activity);
		this.replies = replies;
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackReplyViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.duty_listitem,parent,false);
			holder = new FeedbackReplyViewHolder();
			holder.contentTv = convertView.findViewById(R.id.dutytypetv);
			holder.createTimeTv = convertView.findViewById(R.id.dutytimetv);
			convertView.setTag(holder);
		}
		holder = (FeedbackReplyViewHolder) convertView.getTag();
		holder.contentTv.setText(replies.get(position).getReplyContent());
		holder.createTimeTv.setText(replies.get(position).getCreateTime());
		return convertView;
	}
	
	private class FeedbackReplyViewHolder{
		private TextView contentTv;
		private TextView createTimeTv;
	}

}
