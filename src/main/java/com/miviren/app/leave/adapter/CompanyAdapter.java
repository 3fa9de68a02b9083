/*
 * Feeds a ListView with one row per company entry, showing its name, start time and end time.
 * getView inflates company_listitem only when no recycled row is given, keeps the three text views
 * in a holder stored in the row's tag, and then rebinds all three texts for every position, so a
 * reused row never shows the previous company's values.
 */
package com.miviren.app.leave.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.leave.entity.CompanyEntity;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<CompanyEntity> companies;
	
	Context context;
	
	Activity activity;
	
    /**
     * The context must be an Activity, because the constructor casts it; any other Context throws
     * ClassCastException here.
     */
    public CompanyAdapter(List<CompanyEntity> companies, Context context) {
		inflater = LayoutInflater.from(context);
		this.companies = companies;
		this.context = context;
		this.activity = (Activity) context;

	}
	
	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.company_listitem,parent,false);
			holder = new CompanyViewHolder();
			holder.companyNameTv = convertView.findViewById(R.id.companynametv);
			holder.startTimeTv = convertView.findViewById(R.id.starttimetv);
			holder.endTimeTv = convertView.findViewById(R.id.endtimetv);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so freshly inflated and recycled
		// rows go through the same binding steps.
		holder = (CompanyViewHolder) convertView.getTag();
		holder.companyNameTv.setText(companies.get(position).getCompanyName());
		holder.startTimeTv.setText(companies.get(position).getStartTime());
		holder.endTimeTv.setText(companies.get(position).getEndTime());
		return convertView;
	}
	
	private class CompanyViewHolder{
		private TextView companyNameTv;
		private TextView startTimeTv;
		private TextView endTimeTv;
	}

}
