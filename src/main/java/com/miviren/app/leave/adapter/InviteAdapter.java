/*
 * Lists invitations with company, creation time, role, department and a status text, and opens a
 * detail screen for pending ones. getView recycles rows through a holder kept in the row's tag,
 * colours the status text by inviteStatus and attaches a click listener only for status 0. The
 * listener keeps the entity of its row and starts InviteDetailedActivity through the fragment
 * given to the constructor, so the result with the INVITEOP request code is delivered to that
 * fragment's onActivityResult rather than to the activity's.
 */
package com.miviren.app.leave.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.leave.entity.InviteEntity;
import com.miviren.app.my.ui.InviteDetailedActivity;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<InviteEntity> invites;

	Context context;

	Activity activity;

	Fragment fragment;

	/**
	 * The context must be an Activity because it is cast here, and fragment must be non-null
	 * before any pending row is tapped.
	 */
	public InviteAdapter(List<InviteEntity> invites, Context context, Fragment fragment) {
		this.inflater = LayoutInflater.from(context);
		this.invites = invites;
		this.context = context;
		this.activity = (Activity) context;
		// The click listener starts the detail screen for a result through the list's fragment,
		// whose onActivityResult reloads the list.
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return invites.size();
	}

	@Override
	public Object getItem(int position) {
		return invites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_listitem, parent, false);
			holder = new InviteViewHolder();
			holder.companyNameTv = convertView.findViewById(R.id.invite_companynametv);
			holder.createTimeTv = convertView.findViewById(R.id.invite_createtimetv);
			holder.roleNameTv = convertView.findViewById(R.id.invite_rolenametv);
			holder.deptNameTv = convertView.findViewById(R.id.invite_deptnametv);
			holder.statusTv = convertView.findViewById(R.id.invite_statustv);
			convertView.setTag(holder);
		}
		holder = (InviteViewHolder) convertView.getTag();
		holder.companyNameTv.setText(invites.get(position).companyName);
		holder.createTimeTv.setText(invites.get(position).createTime);
		holder.roleNameTv.setText(invites.get(position).belongRoleName);
		holder.deptNameTv.setText(invites.get(position).belongDeptName);
		holder.statusTv.setText(invites.get(position).inviteStatusText);

		// Status 1 is drawn in the success colour and status -1 in the submit_red colour; the
		// colour is looked up through the activity's resources.
		if (invites.get(position).inviteStatus == 1) {
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.success));
		}

		if (invites.get(position).inviteStatus == -1) {
			holder.statusTv.setTextColor(activity.getResources().getColor(R.color.submit_red));
		}

		// Only status 0 rows get a click listener; a reused row drops the one it had.
		if (invites.get(position).inviteStatus == 0) {
			convertView.setOnClickListener(new InviteClickListener(invites.get(position)));
		} else {
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	private class InviteViewHolder {
		private TextView companyNameTv;
		private TextView createTimeTv;
		private TextView roleNameTv;
		private TextView deptNameTv;
		private TextView statusTv;
	}

	/**
	 * Takes the row's entity at bind time, so a tap opens the invite that the row showed when it
	 * was last bound.
	 */
	public class InviteClickListener implements View.OnClickListener {

		InviteEntity invite;

		public InviteClickListener(InviteEntity invite) {
			this.invite = invite;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, InviteDetailedActivity.class);
			// putExtra accepts an object only as Serializable or Parcelable, so InviteEntity has
			// to be one of these for this call to compile.
			intent.putExtra("invite", this.invite);
			fragment.startActivityForResult(intent, RequestCodeEnum.INVITEOP.getCode());
		}
	}

}
