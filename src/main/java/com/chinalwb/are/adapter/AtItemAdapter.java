/*
 * Feeds a list of AtItem entries into an Android list view. Each row is inflated from the at_item
 * layout once, and its icon and name views are cached in a ViewHolder kept as the row's tag, so
 * recycled rows reuse it. The backing list can be swapped with setItems or be null, which shows no
 * rows.
 */
package com.chinalwb.are.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miviren.app.R;
import com.chinalwb.are.models.AtItem;

import java.util.ArrayList;

/**
 * At 列表 Adapter
 */
public class AtItemAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
	
	private Context context;
	private ArrayList<AtItem> items;
	private LayoutInflater inflater;
	
	public AtItemAdapter(Context context, ArrayList<AtItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public AtItem getItem(int position) {
		// Returns null for a null list or a position at or past the end, e.g. position 3 of a
		// 3-item list.
		if (items == null || items.size() <= position) {
			return null;
		}
		return items.get(position);
	}

	/**
	 * Swaps the reference only and does not call notifyDataSetChanged, so the view redraws only
	 * when the caller asks.
	 */
	public void setItems(ArrayList<AtItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row stores its holder as the tag, and a recycled row reads that tag back instead
		// of searching its views again.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.at_item, parent, false);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.icon);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AtItem atItem = getItem(position);
		vh.icon.setImageResource(atItem.mIconId);
		vh.name.setText(atItem.mName);
		return convertView;
	}

}
