/*
 * Shows a checklist of operations whose ticks mirror a list of selected button ids, and reports
 * each change to OpListActivity. getView sets each tick from whether selectedIds contains the
 * operation's id. Every tick change, whether from the checkbox or from a tap on the operation's
 * name, calls activity.toggleOperate with that operation's id. Rows are redrawn only from
 * selectedIds, so after scrolling a row shows a tick only if its id is in that list.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.OperateEntity;
import com.miviren.app.my.ui.OpListActivity;

import java.util.List;

public class OperateAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<OperateEntity> operates;
	
	private List<String> selectedIds;
	
	private OpListActivity activity;
	
    /**
     * The context must be an OpListActivity, because it is cast; the adapter stores the reference
     * to selectedIds that it was given and reads it on every bind.
     */
    public OperateAdapter(List<OperateEntity> operates, List<String> selectedIds, Context context) {
		inflater = LayoutInflater.from(context);
		this.activity = (OpListActivity) context;
		this.operates = operates;
		this.selectedIds = selectedIds;
	}
	
	@Override
	public int getCount() {
		return operates.size();
	}

	@Override
	public Object getItem(int position) {
		return operates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OperateViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.op_listitem,parent,false);
			holder = new OperateViewHolder();
			holder.operateTv = convertView.findViewById(R.id.optv);
			holder.checkBox = convertView.findViewById(R.id.opCheckBox);
			convertView.setTag(holder);
		}
		holder = (OperateViewHolder) convertView.getTag();
		holder.operateTv.setText(operates.get(position).getBtnName());
		// An operation is ticked when its button id is in selectedIds. A reused row's listener is
		// taken off first, or this tick would grant or revoke the row's previous operation.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(this.selectedIds.contains(operates.get(position).getBtnId()));
		
		// This is a final copy so the anonymous click listener can reach this row's holder.
		final OperateViewHolder currentHolder = holder;
		holder.operateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the checkbox fires its change listener, so a tap on the name goes
				// through the same toggleOperate path as a direct tick.
				currentHolder.checkBox.setChecked(!currentHolder.checkBox.isChecked());
			}
		});
		
		// The listener is set only after the setChecked above, so the initial tick for this bind
		// does not call toggleOperate; position is captured fresh on each bind.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.toggleOperate(operates.get(position).getBtnId(), isChecked);
			}
		});
	
		return convertView;
	}
	
	private class OperateViewHolder{
		private TextView operateTv;
		private CheckBox checkBox;
	}
}
