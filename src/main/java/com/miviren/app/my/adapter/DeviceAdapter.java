/*
 * Binds device rows for a swipe list built on BaseSwipeAdapter, showing the Wi-Fi name, remark,
 * creation time and a button that moves the device into or out of attendance. The base class
 * receives the activity, the item list and the device_listitem layout. prepareView fills a
 * DeviceViewHolder and stores it in the row's tag, and bindItem casts the holder and entity back
 * to the device types and fills them in. Button taps go back to DeviceFragment.confirmStateChange
 * with the device that was bound.
 */
package com.miviren.app.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.my.entity.DeviceEntity;
import com.miviren.app.my.ui.DeviceFragment;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * 设备卡片适配器
 * 
 */
public class DeviceAdapter extends BaseSwipeAdapter {
	
	private DeviceFragment fragment;
	
	public DeviceAdapter(DeviceFragment fragment, List<DeviceEntity> items, Activity activity){
		setActivity(activity);
		setItems(items);
		this.fragment = fragment;
		setLayoutId(R.layout.device_listitem);
	}
	
	private void onStatusClick(DeviceEntity item, View view) {
		fragment.confirmStateChange(item);
	}

	@Override
	public void bindItem(BaseViewHolder holder, BaseEntity b) {
		// Both casts assume the base passes in the holder created by prepareView and an item from
		// the DeviceEntity list.
		DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
		DeviceEntity devEntity = (DeviceEntity) b;

		deviceHolder.wifiNameTv.setText(devEntity.getWifiName());
		deviceHolder.remarkTv.setText(devEntity.getDeviceRemark());
		deviceHolder.createTimeTv.setText(devEntity.getCreateTime());

		// A true device state shows the red "移出考勤" button and a false one shows the green "加入考勤"
		// button; both branches set text and colour, so a reused row takes on the look of its
		// current state.
		if (devEntity.getDeviceState()) {
			deviceHolder.statusBtn.setBackgroundColor(this.getActivity().getColor(R.color.submit_red));
			deviceHolder.statusBtn.setText("移出考勤");
		} else {
			deviceHolder.statusBtn.setBackgroundColor(this.getActivity().getColor(R.color.success));
			deviceHolder.statusBtn.setText("加入考勤");
		}

		// A new listener on each bind replaces the old one, so a reused button acts on the device
		// that is bound now.
		deviceHolder.statusBtn.setOnClickListener((view) -> {
			onStatusClick(devEntity, view);
		});
		
	}

	@Override
	public void prepareView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder = new DeviceViewHolder();
		
		holder.wifiNameTv = convertView.findViewById(R.id.wifiNameTv);
		holder.remarkTv = convertView.findViewById(R.id.deviceRemarkTv);
		holder.createTimeTv = convertView.findViewById(R.id.createTimeTv);
		holder.statusBtn = convertView.findViewById(R.id.statusBtn);
		
		convertView.setTag(holder);
	}
	
	private static class DeviceViewHolder extends BaseViewHolder {
		private TextView wifiNameTv;
		private TextView remarkTv;
		private TextView createTimeTv;
		private Button statusBtn;
	}

}
