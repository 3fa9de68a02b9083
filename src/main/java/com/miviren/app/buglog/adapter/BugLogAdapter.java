/*
 * Adapts a list of BugLog records to workitem_listitem rows, one per log. getView reuses a
 * recycled row when one is given and refills every field, so nothing from a previous log stays on
 * screen.
 */
package com.miviren.app.buglog.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.bug.entity.BugLog;

import java.util.List;

/**
 * 缺陷的修改历史：每条日志一行（操作、操作人、时间、备注）
 */
public class BugLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<BugLog> items;

    public BugLogAdapter(Activity activity, List<BugLog> items) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, which is held without copying, so changes to
        // it appear after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.workitem_listitem, parent, false);
        }
        BugLog item = items.get(position);
        ((TextView) convertView.findViewById(R.id.optv)).setText(item.getOpContent());
        ((TextView) convertView.findViewById(R.id.nametv)).setText(item.getCreateName());
        ((TextView) convertView.findViewById(R.id.createTimeTv)).setText(item.getCreateTime());
        TextView remarkTv = (TextView) convertView.findViewById(R.id.logremark);
        remarkTv.setText(item.getLogRemark());
        // Visibility is set in both directions on every bind, because a recycled row may still be
        // hidden from an earlier log that had no remark.
        remarkTv.setVisibility(item.getLogRemark() == null || item.getLogRemark().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
