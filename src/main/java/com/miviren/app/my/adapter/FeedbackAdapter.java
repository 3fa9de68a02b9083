/*
 * Lists feedback entries with title, creation time and status text, and opens a detail screen when
 * a row is tapped. getView recycles rows through a holder kept in the row's tag and sets a new
 * FeedbackClickListener on each bind, so the listener holds the entity for the position just
 * drawn. The listener starts FeedbackViewActivity with that entity under the "feedbackEntity" key.
 * It uses plain startActivity, so no result comes back to this list.
 */
package com.miviren.app.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.FeedbackEntity;
import com.miviren.app.my.ui.FeedbackViewActivity;

import java.util.List;

/**
 * 反馈列表内容适配器
 * 
 */
public class FeedbackAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<FeedbackEntity> feedbacks;
	
	Context context;
	
	Activity activity;
	
    /**
     * The context must be an Activity, because it is cast here and later used to start the detail
     * screen.
     */
    public FeedbackAdapter(List<FeedbackEntity> feedbacks, Context context) {
		inflater = LayoutInflater.from(context);
		this.feedbacks = feedbacks;
		this.context = context;
		this.activity = (Activity) context;
	}
	
	@Override
	public int getCount() {
		return feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.feedback_listview_item,parent,false);
			holder = new FeedbackViewHolder();
			holder.titleTv = convertView.findViewById(R.id.titletv);
			holder.createTimeTv = convertView.findViewById(R.id.fb_createtime_tv);
			holder.statusTv = convertView.findViewById(R.id.fb_status_tv);
			convertView.setTag(holder);
		}
		holder = (FeedbackViewHolder) convertView.getTag();
		holder.titleTv.setText(feedbacks.get(position).getTitle());
		holder.createTimeTv.setText(feedbacks.get(position).getCreateTime());
		holder.statusTv.setText(feedbacks.get(position).getStatusText());
		
		// Replacing the listener on every bind keeps a recycled row from opening the feedback it
		// showed before.
		convertView.setOnClickListener(new FeedbackClickListener(feedbacks.get(position)));
		return convertView;
	}
	
	private class FeedbackViewHolder{
		private TextView titleTv;
		private TextView createTimeTv;
		private TextView statusTv;
	}
	
	private class FeedbackClickListener implements View.OnClickListener {
		
		FeedbackEntity feedback;
		
		public FeedbackClickListener(FeedbackEntity feedback) {
			this.feedback = feedback;
		}
		
		@Override
		public void onClick(View v) {
			// 点击选项卡片显示反馈详情
			Intent intent = new Intent();
			intent.setClass(context, FeedbackViewActivity.class);
			// putExtra takes the entity only as Serializable or Parcelable, so FeedbackEntity must
			// be one of these.
			intent.putExtra("feedbackEntity", feedback);
			activity.startActivity(intent);
		}
	}

}
