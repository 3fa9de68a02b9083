/*
 * Shows user records as list rows with user name, real name, a colored status tag and a "手机号: "
 * mobile line. getView inflates a row only when Android offers no recycled view, and caches its
 * four child views in a UserViewHolder stored as the view tag. Each call then reads that holder
 * back and overwrites every field from the user at the given position. The constructor casts the
 * context to UserListActivity, whose resources supply the tag colors.
 */
package com.miviren.app.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.enums.UserStateEnum;
import com.miviren.app.R;
import com.miviren.app.my.entity.UserEntity;
import com.miviren.app.my.ui.UserListActivity;
import com.veinhorn.tagview.TagView;

import java.util.List;

/**
 * 用户列表
 *
 */
public class UserListAdapter extends BaseAdapter {

    /**
     * Same object as the constructor's context, kept with its concrete type; only its resources
     * are used here.
     */
    private UserListActivity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is stored, so later changes to it show up once the adapter is told
     * the data changed.
     */
    private List<UserEntity> users;

    public UserListAdapter(List<UserEntity> users, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        // Throws ClassCastException if the adapter is built with any other kind of context.
        this.activity = (UserListActivity) context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position rather than the user
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows pay for inflation and findViewById; recycled rows reuse the holder set as
        // their tag.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.user_listview_item, parent, false);
            UserViewHolder holder = new UserViewHolder();
            holder.usernameView = (TextView) convertView.findViewById(R.id.usernametv);
            holder.trueNameView = (TextView) convertView.findViewById(R.id.truenametv);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobiletv);
            holder.statusTag = (TagView) convertView.findViewById(R.id.statusTag);
            convertView.setTag(holder);
        }

        UserViewHolder holder = (UserViewHolder) convertView.getTag();
        holder.usernameView.setText(users.get(position).getUserName());
        holder.trueNameView.setText(users.get(position).getTrueName());

        // 用户状态
        holder.statusTag.setText(users.get(position).getUserStatusText());

        // INACTIVATED or LOGOFF tint the tag with the danger color, NORAML with success, and any
        // other code with the disabled-button color; because every branch sets a color, a recycled
        // row's old tint is always replaced.
        if (users.get(position).getUserStatus() == UserStateEnum.INACTIVATED.getCode()
                || users.get(position).getUserStatus() == UserStateEnum.LOGOFF.getCode()) {
            holder.statusTag.setTagColor(activity.getResources().getColor(R.color.danger));
        } else if (users.get(position).getUserStatus() == UserStateEnum.NORAML.getCode()) {
            holder.statusTag.setTagColor(activity.getResources().getColor(R.color.success));
        } else {
            holder.statusTag.setTagColor(activity.getResources().getColor(R.color.disableBtnColor));
        }

        StringBuffer mobile = new StringBuffer("手机号: ");
        // A null mobile leaves just the prefix, so a recycled row never keeps its previous number.
        if (null != users.get(position).getUserMobile()) {
            mobile.append(users.get(position).getUserMobile());
        }
        holder.mobileView.setText(mobile.toString());

        return convertView;
    }

    private class UserViewHolder {

        private TextView usernameView;
        private TextView trueNameView;
        private TextView mobileView;
        private TagView statusTag;

    }

}
