/*
 * Lists notices by title and creation time, and opens a notice when its row is tapped. getView
 * recycles rows through a holder kept in the tag, then attaches a new anonymous listener that
 * captures the notice for the current position. The tap starts NoticeActivity for a result with
 * the NOTICE_READ request code, so the hosting activity's onActivityResult receives the outcome.
 */
package com.miviren.app.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.entity.NoticeEntity;
import com.miviren.app.my.ui.NoticeActivity;

import java.util.List;

/**
 * 通知列表内容适配器
 * 
 */
public class NoticeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<NoticeEntity> notices;
	
	private Activity activity;
	
    public NoticeAdapter(List<NoticeEntity> notices, Activity activity) {
		inflater = LayoutInflater.from(activity);
		this.notices = notices;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.notice_listview_item,parent,false);
			holder = new NoticeViewHolder();
			holder.titleTv = convertView.findViewById(R.id.titleTv);
			holder.createTimeTv = convertView.findViewById(R.id.createTimeTv);
			convertView.setTag(holder);
		}
		holder = (NoticeViewHolder) convertView.getTag();
		
		// The notice is held in a local so the anonymous listener captures this notice; since the
		// listener is replaced on every bind, a recycled row opens the notice it now shows.
		NoticeEntity noticeEntity = notices.get(position);
		holder.titleTv.setText(noticeEntity.getTitle());
		holder.createTimeTv.setText(noticeEntity.getCreateTime());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 显示通知详情
				Intent intent = new Intent();
				intent.setClass(activity, NoticeActivity.class);
				intent.putExtra("notice", noticeEntity);
				// It is started through the activity and not a fragment, so the NOTICE_READ result
				// reaches that activity's onActivityResult.
				activity.startActivityForResult(intent, RequestCodeEnum.NOTICE_READ.getCode());
			}
		});
		
		return convertView;
	}
	
	private class NoticeViewHolder{
		private TextView titleTv;
		private TextView createTimeTv;
	}

}
