/*
 * Feeds a list of work-item log entries to a ListView, one row per entry with the operation,
 * creator name, time and work item title. Rows are reused through a ViewHolder kept in each view's
 * tag, so findViewById runs only when a row is first inflated. The showRemark flag, fixed at
 * construction, decides whether a non-blank remark is shown.
 */
package com.miviren.app.worklog.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.hutool.core.text.CharSequenceUtil;

import com.miviren.app.R;
import com.miviren.app.pro.entity.WorkItemLogEntity;

import java.util.List;

public class WorkItemLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The list is used as given and indexed by position, and getCount follows its size.
     */
    private List<WorkItemLogEntity> items;

    private Activity activity;

    //是否显示日志备注
    private boolean showRemark;

    public WorkItemLogAdapter(List<WorkItemLogEntity> items, Activity activity, boolean showRemark) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
        this.showRemark = showRemark;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //复用convertView
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, which is the form a
            // ListView row needs.
            convertView = inflater.inflate(R.layout.workitem_listitem, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.opTv = (TextView) convertView.findViewById(R.id.optv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nametv);
            holder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
            holder.workItemTitleTv = (TextView) convertView.findViewById(R.id.workItemTitleTv);
            holder.logRemarkTv = (TextView) convertView.findViewById(R.id.logremark);
            //与View绑定
            convertView.setTag(holder);
        }
        // Works for both new and recycled rows, because the holder goes into the tag when the row
        // is first inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();//取出对象
        WorkItemLogEntity item = items.get(position);
        holder.opTv.setText(item.getOpContent());
        holder.nameTv.setText(item.getCreateName());
        holder.createTimeTv.setText(item.getCreateTime());
        holder.workItemTitleTv.setText(item.getWorkItemTitle());
        //显示操作日志备注
        if (showRemark && !CharSequenceUtil.isBlank(item.getLogRemark())) {
            holder.logRemarkTv.setText(item.getLogRemark());
            holder.logRemarkTv.setVisibility(View.VISIBLE);
        } else {
            // A reused row hides the remark of the entry it showed before.
            holder.logRemarkTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the five text views of one row, so binding skips repeated lookups.
     */
    private class ViewHolder {
        private TextView opTv;
        private TextView nameTv;
        private TextView createTimeTv;
        private TextView workItemTitleTv;
        private TextView logRemarkTv;
    }
}
