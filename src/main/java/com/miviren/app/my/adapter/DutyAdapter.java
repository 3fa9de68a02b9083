/*
 * Shows duty records in a ListView, one row per record with the duty type text and the creation
 * time. getView inflates duty_listitem only when no recycled row is given, keeps the two text
 * views in a holder in the row's tag, and rebinds both texts on every call, so a reused row shows
 * the current record.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.DutyEntity;

import java.util.List;

public class DutyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<DutyEntity> duties;
	
    public DutyAdapter(List<DutyEntity> duties, Context context) {
		inflater = LayoutInflater.from(context);
		this.duties = duties;
	}
	
	@Override
	public int getCount() {
		return duties.size();
	}

	@Override
	public Object getItem(int position) {
		return duties.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DutyViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.duty_listitem,parent,false);
			holder = new DutyViewHolder();
			holder.dutyTypeTv = convertView.findViewById(R.id.dutytypetv);
			holder.dutyTimeTv = convertView.findViewById(R.id.dutytimetv);
			convertView.setTag(holder);
		}
		// position indexes duties directly, so any change to the list's size has to be followed by
		// notifyDataSetChanged before the next layout.
		holder = (DutyViewHolder) convertView.getTag();
		holder.dutyTypeTv.setText(duties.get(position).getDutyTypeText());
		holder.dutyTimeTv.setText(duties.get(position).getCreateTime());
		return convertView;
	}
	
	private class DutyViewHolder{
		private TextView dutyTypeTv;
		private TextView dutyTimeTv;
	}

}
