/*
 * Lists a project's members by real name and role, hides each row's edit button and turns its
 * delete button into a "退出" action. prepareItemView sets up the holder through initHolderViews,
 * finds the two text views and stores the holder as the view tag for bindItem to cast back and
 * fill. Confirming the dialog calls quitProject on the ProUserActivity with that row's member;
 * closing it does nothing more.
 */
package com.miviren.app.pro.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.EntityListAdapter;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.ui.ProUserActivity;

import app.ui.adapter.BaseViewHolder;

public class ProUserListAdapter extends EntityListAdapter {

    /**
     * Same activity passed to setActivity, kept with its concrete type so quitProject can be
     * called on it.
     */
    private ProUserActivity activity;

    public ProUserListAdapter(ProUserActivity activity) {
        setActivity(activity);
        setLayoutResId(R.layout.prouser_listitem);
        this.activity = activity;
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        ProUsertEntity user = (ProUsertEntity) entity;
        ProUserViewHolder viewHolder = (ProUserViewHolder) holder;
        viewHolder.nameView.setText(user.getTrueName());
        viewHolder.roleView.setText(user.getRoleName());
        // Hidden on every bind, so a recycled row never shows the edit button.
        viewHolder.getEditBtn().setVisibility(View.GONE);
        viewHolder.getDelBtn().setText("退出");
        // Recreated on each bind and capturing the current row's user, so a recycled row always
        // quits the member it now shows.
        viewHolder.getDelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构造对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("确定要退出吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.quitProject(user);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void prepareItemView(int position, View view, ViewGroup parent) {
        ProUserViewHolder viewHolder = new ProUserViewHolder();
        initHolderViews(viewHolder, view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.trueNameTv);
        viewHolder.roleView = (TextView) view.findViewById(R.id.roleNameTv);
        view.setTag(viewHolder);
    }

    private class ProUserViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView roleView;
    }
}
