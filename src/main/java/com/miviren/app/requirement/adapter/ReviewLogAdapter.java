/*
 * Shows a read-only list of review log entries, one row per ReviewLog, with the review content,
 * receiver name and review time. getView inflates a row only when no recycled view is supplied,
 * keeping its three text views in a tag holder, and then sets them from the log at that position.
 */
package com.miviren.app.requirement.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.requirement.entity.ReviewLog;

import java.util.List;

/**
 *  Adapter for review logs
 */
public class ReviewLogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list is kept as passed, so getCount and getView read it directly on each call.
     */
    private List<ReviewLog> reviewLogs;
    private Activity activity;

    public ReviewLogAdapter(List<ReviewLog> list, Activity context) {
        this.inflater = LayoutInflater.from(context);
        this.reviewLogs = list;
        this.activity = context;
    }

    @Override
    public int getCount() {
        return reviewLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View view = v;
        // Rows are inflated only when the list gives no recycled view, and the holder tag avoids
        // repeated findViewById calls; rows have no click handling.
        if (view == null) {
            view = inflater.inflate(R.layout.reviewlog_listview_item, parent, false);
            ReviewLogViewHolder viewHolder = new ReviewLogViewHolder();
            viewHolder.contentView = (TextView) view.findViewById(R.id.reviewcontenttv);
            viewHolder.receiverView = (TextView) view.findViewById(R.id.receivernametv);
            viewHolder.timeView = (TextView) view.findViewById(R.id.reviewtimetv);
            view.setTag(viewHolder);
        }

        final ReviewLogViewHolder viewHolder = (ReviewLogViewHolder) view.getTag();

        ReviewLog promptReviewLog = (ReviewLog) this.reviewLogs.get(position);
        viewHolder.contentView.setText(promptReviewLog.getReviewContent());
        viewHolder.receiverView.setText(promptReviewLog.getReceiverName());
        viewHolder.timeView.setText(promptReviewLog.getReviewTime());
        return view;
    }

    /**
     * Internal class
     */
    private class ReviewLogViewHolder {
        private TextView contentView;
        private TextView receiverView;
        private TextView timeView;
    }
}
