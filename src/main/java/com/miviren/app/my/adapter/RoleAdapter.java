/*
 * Lists roles with a name and an enabled or disabled badge, on swipe rows that carry an edit
 * button and an assign button. getView recycles rows through a BaseViewHolder subclass kept in the
 * tag and colours the badge by getStatus. It hides each button when the role-menu permission for
 * it is missing, and also hides the assign button when readOnly is true. Edit starts RoleActivity
 * for a result on the hosting RoleListActivity with the DEPT_UPDATE request code, while assign
 * starts RoleAssignActivity without a result.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.my.ui.RoleActivity;
import com.miviren.app.my.ui.RoleAssignActivity;
import com.miviren.app.my.ui.RoleListActivity;

import app.util.PermissionChecker;
import app.ui.adapter.BaseViewHolder;

import java.util.List;

public class RoleAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<RoleEntity> roles;

	private RoleListActivity activity;

	private boolean readOnly;

	/**
	 * The context must be a RoleListActivity, since it is cast; readOnly true hides the assign
	 * button whatever the permission.
	 */
	public RoleAdapter(List<RoleEntity> roles, Context context, boolean readOnly) {
		this.inflater = LayoutInflater.from(context);
		this.roles = roles;
		this.activity = (RoleListActivity) context;
		this.readOnly = readOnly;
	}

	/**
	 * The role is looked up by position only when the button is clicked, so the position captured
	 * at bind time must still index the same role in the list.
	 */
	private void openAssign(int position, View view) {
		Intent intent = new Intent();
		intent.putExtra("role", roles.get(position));
		intent.setClass(activity, RoleAssignActivity.class);
		activity.startActivity(intent);
	}

	private void openEdit(int position, View view) {
		Intent intent = new Intent();
		intent.putExtra("role", roles.get(position));
		intent.setClass(activity, RoleActivity.class);
		// This uses the DEPT_UPDATE request code, so the list activity's onActivityResult sees
		// role edits under that code.
		activity.startActivityForResult(intent, RequestCodeEnum.DEPT_UPDATE.getCode());
	}

	@Override
	public int getCount() {
		return roles.size();
	}

	@Override
	public Object getItem(int position) {
		return roles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoleViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.role_listitem, parent, false);
			holder = new RoleViewHolder();
			holder.nameTv = convertView.findViewById(R.id.rolenametv);
			holder.statusTv = convertView.findViewById(R.id.statustv);
			// The swipe layout and edit button go through the BaseViewHolder setters; only the
			// assign button is a field of this holder.
			holder.setSwipeLayout(convertView.findViewById(R.id.swipe_layout));
			holder.setEditBtn(convertView.findViewById(R.id.editBtn));
			holder.distributeBtn = convertView.findViewById(R.id.distributeBtn);
			convertView.setTag(holder);
		}
		holder = (RoleViewHolder) convertView.getTag();
		holder.nameTv.setText(roles.get(position).getRoleName());
		// A true getStatus shows enable_text on mainblue, and a false one shows disable_text on
		// danger.
		holder.statusTv.setText(roles.get(position).getStatus() ? activity.getString(R.string.enable_text) : activity.getString(R.string.disable_text));
		holder.statusTv.setBackgroundColor(roles.get(position).getStatus() ? activity.getColor(R.color.mainblue) : activity.getColor(R.color.danger));

		// Both visibility conditions depend only on the user's permissions and on readOnly, not on
		// the row, so every row gets the same button visibility.
		if (!PermissionChecker.hasPermission(activity, R.string.roleMenuName, R.string.op_edit)) {
			holder.getEditBtn().setVisibility(View.GONE);
		}
		
		if (!PermissionChecker.hasPermission(activity, R.string.roleMenuName, R.string.op_set) || readOnly) {
			holder.distributeBtn.setVisibility(View.GONE);
		} 
		
		// Listeners are replaced on each bind, so a recycled row's buttons act on the position it
		// now shows.
		holder.distributeBtn.setOnClickListener((View view) -> { openAssign(position, view); });
		
		holder.getEditBtn().setOnClickListener((View view) -> { openEdit(position, view); });

		return convertView;
	}

	private class RoleViewHolder extends BaseViewHolder {
		private TextView nameTv;
		private TextView statusTv;
		private TextView distributeBtn;
	}
}
