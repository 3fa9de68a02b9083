/*
 * Binds work log entries to list rows showing content, creation time, project name and hours, each
 * with a delete button. prepareItemView builds a WorkLogViewHolder, lets initHolderViews set up
 * the base holder, finds five text views and the item container, and stores the holder as the view
 * tag. bindItem receives that holder and casts it back, so both methods must agree on the holder
 * type. Tapping delete asks for confirmation, and only the positive button reaches removeWorkLog,
 * which notifies the activity and drops the entry from the activity's row list.
 */
package com.miviren.app.my.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.EntityListAdapter;
import com.miviren.app.my.entity.WorkLogEntity;
import com.miviren.app.my.ui.WorkLogActivity;

import app.ui.adapter.BaseViewHolder;

public class WorkLogListAdapter extends EntityListAdapter {

    public WorkLogListAdapter(WorkLogActivity context) {
        setLayoutResId(R.layout.worklog_listview_item);
        setActivity(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        // Valid only for holders made by prepareItemView; any other BaseViewHolder subclass throws
        // ClassCastException.
        WorkLogViewHolder viewHolder = (WorkLogViewHolder) holder;
        WorkLogEntity workLog = (WorkLogEntity) entity;
        viewHolder.contentView.setText(workLog.getContent());
        viewHolder.createTimeView.setText(workLog.getCreateTime());
        // 项目
        viewHolder.projectNameView.setText(workLog.getProjectName());
        // 工时
        viewHolder.workHoursView.setText(String.valueOf(workLog.getWorkHours()));
        // A fresh listener on each bind ties the button to the entry now shown in a recycled row.
        viewHolder.deleteView.setOnClickListener(new DeleteLogListener(workLog));
    }

    @Override
    public void prepareItemView(int position, View view, ViewGroup parent) {
        WorkLogViewHolder viewHolder = new WorkLogViewHolder();
        initHolderViews(viewHolder, view);
        viewHolder.contentView = (TextView) view.findViewById(R.id.wlContentTv);
        viewHolder.createTimeView = (TextView) view.findViewById(R.id.wlCreatetimeTv);
        viewHolder.deleteView = (TextView) view.findViewById(R.id.worklogdelBtn);
        viewHolder.projectNameView = (TextView) view.findViewById(R.id.projectName_tv);
        viewHolder.workHoursView = (TextView) view.findViewById(R.id.workHours_tv);
        viewHolder.setItemContainer((LinearLayout) view.findViewById(R.id.itemContainer));
        view.setTag(viewHolder);
    }

    private static class WorkLogViewHolder extends BaseViewHolder {
        private TextView contentView;
        private TextView createTimeView;
        private TextView deleteView;
        private TextView projectNameView;
        private TextView workHoursView;
    }

    public class DeleteLogListener implements View.OnClickListener {

        WorkLogEntity workLog;

        public DeleteLogListener(WorkLogEntity workLog) {
            this.workLog = workLog;
        }

        private void removeWorkLog(DialogInterface dialog, int which) {
            // Called before the row list changes, with the id of the entry being deleted.
            getActivity().onListEmpty(workLog.getId());

            // 遍历列表删除关联列表对象
            for (int i = 0; i < getActivity().getRowList().size(); i++) {
                WorkLogEntity entry = (WorkLogEntity) getActivity().getRowList().get(i);
                // Entries are matched by id, which must be non-null, and only the first match is
                // removed; the break also keeps the loop from skipping the element that slides
                // into index i.
                if (workLog.getId().equals(entry.getId())) {
                    getActivity().getRowList().remove(i);
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // 构造对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("您确定要删除吗?");
            builder.setPositiveButton("确定", (dialog, which) -> removeWorkLog(dialog, which));
            // The negative button does nothing itself; the dialog still closes when it is pressed.
            builder.setNegativeButton("关闭", (dialog, which) -> {
            });
            builder.show();
        }
    }
}
