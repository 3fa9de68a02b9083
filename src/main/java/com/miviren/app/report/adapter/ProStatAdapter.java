/*
 * Binds each project's statistics to a list row of four ReportGrid cells plus a name label.
 * prepareView finds the row's views once and stores them in a ViewHolder set as the view's tag.
 * bindItem casts the holder it receives to that type and fills the cells from a ProStatEntity. A
 * tap on the row opens ReportDetailedActivity with the project's id as the "projectId" extra.
 */
package com.miviren.app.report.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.component.ReportGrid;
import com.miviren.app.pro.entity.ProStatEntity;
import com.miviren.app.report.ReportDetailedActivity;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;

import java.util.List;

public class ProStatAdapter extends BaseSwipeAdapter<ProStatEntity> {
    /**
     * Caches a row's views so bindItem does not repeat the findViewById lookups.
     */
    private class ViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ReportGrid bugGrid, taskGrid,
                workHourGrid, requirementGrid;
    }

    /**
     * The given list becomes the adapter's items, and each row is inflated from
     * projectstat_listview_item.
     */
    public ProStatAdapter(List<ProStatEntity> result, Activity activity) {
        setActivity(activity);
        setItems(result);
        setLayoutId(R.layout.projectstat_listview_item);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProStatEntity proStat = (ProStatEntity) item;
        viewHolder.nameView.setText(proStat.getProjectName());
        // The counts are turned into text with toString, so the task, bug, completed-bug and
        // requirement counts must be non-null; a null third argument leaves that grid without a
        // second value.
        viewHolder.taskGrid.setReportData(getActivity().getString(R.string.taskcount), proStat.getTaskCount().toString(), null);
        viewHolder.taskGrid.setColor(getActivity().getResources().getColor(R.color.warn));

        // Only the bug grid gets a second value, the completed-bug count next to the total.
        viewHolder.bugGrid.setReportData(getActivity().getString(R.string.bugcount), proStat.getBugCount().toString(), proStat.getBugCompleteCount().toString());
        viewHolder.bugGrid.setColor(getActivity().getResources().getColor(R.color.danger));

        viewHolder.requirementGrid.setReportData(getActivity().getString(R.string.requirementcount), proStat.getRequirementCount().toString(), null);
        viewHolder.requirementGrid.setColor(getActivity().getResources().getColor(R.color.mainblue));

        // The null work-hour total is replaced in the entity itself, so later binds and other
        // readers of the same object see "0".
        if (proStat.getTotalWorkHours() == null) {
            proStat.setTotalWorkHours("0");
        }
        viewHolder.workHourGrid.setReportData(getActivity().getString(R.string.workhours), proStat.getTotalWorkHours(), null);
        viewHolder.workHourGrid.setColor(getActivity().getResources().getColor(R.color.success));

        //点击事件
        viewHolder.getItemContainer().setOnClickListener(new ProjectClickListener(proStat));

    }


    /**
     * Holds the project given at bind time and starts the detail screen when the row is tapped.
     */
    public class ProjectClickListener implements View.OnClickListener {
        ProStatEntity project;

        public ProjectClickListener(ProStatEntity project) {
            this.project = project;
        }

        @Override
        public void onClick(final View view) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ReportDetailedActivity.class);
            // The detail activity reads this extra under the same key to load both charts.
            intent.putExtra("projectId", project.getProjectId());
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void prepareView(int position, View convertView, ViewGroup parent) {
        // Runs once per new row view; the holder stored as the tag is the one bindItem later casts
        // back.
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.projectnameTv);
        holder.taskGrid = (ReportGrid) convertView.findViewById(R.id.taskReportGrid);
        holder.bugGrid = (ReportGrid) convertView.findViewById(R.id.bugReportGrid);
        holder.requirementGrid = (ReportGrid) convertView.findViewById(R.id.requirementReportGrid);
        holder.workHourGrid = (ReportGrid) convertView.findViewById(R.id.workhourReportGrid);
        convertView.setTag(holder);
    }
}
