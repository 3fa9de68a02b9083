/*
 * Lists users by real name for role assignment, where tapping a name either removes the user from
 * the role or adds them to it. The mode given to the constructor picks the action: 0 calls
 * RoleAssignActivity.removeUserFromRole and 1 calls addUserToRole, each with the user's id, and
 * any other value makes taps do nothing. getView recycles rows through a holder kept in the tag
 * and attaches a new listener on each bind that captures the current user.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.my.ui.RoleAssignActivity;

import java.util.List;

public class RoleUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<UserEntity> users;

	private RoleAssignActivity activity;

	private int mode;

	/**
	 * The context must be a RoleAssignActivity, since it is cast; mode is set only here, so it
	 * holds for the adapter's whole lifetime.
	 */
	public RoleUserAdapter(List<UserEntity> users, Context context, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.activity = (RoleAssignActivity) context;
		this.mode = mode;
	}

	private void onUserClick(UserEntity user, View view) {
		// 解除职责
		if (mode == 0) {
			activity.removeUserFromRole(user.getId());
		}

		// 增加职责
		if (mode == 1) {
			activity.addUserToRole(user.getId());
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoleUserViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roleuser_listview_item, parent, false);
			holder = new RoleUserViewHolder();
			holder.trueNameTv = convertView.findViewById(R.id.truenametv);
			convertView.setTag(holder);
		}
		holder = (RoleUserViewHolder) convertView.getTag();
		// The user is held in a local so the listener created below acts on this row's current
		// user even after the row is recycled and rebound.
		UserEntity userEntity = users.get(position);
		holder.trueNameTv.setText(userEntity.getTrueName());
		
		holder.trueNameTv.setOnClickListener((View view) -> {
			onUserClick(userEntity, view);
		});
		
		return convertView;
	}

	private class RoleUserViewHolder {
		private TextView trueNameTv;
	}
}
