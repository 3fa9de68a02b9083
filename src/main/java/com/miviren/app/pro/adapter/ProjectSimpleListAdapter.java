/*
 * Read-only swipe list of projects showing name, progress, time range, type and record status;
 * tapping a row opens ProjectDetailedActivity for that project. The constructor gives
 * BaseSwipeAdapter the activity, layout and item list. prepareView finds five text views and
 * stores a ProjectSimpleViewHolder as the view tag. bindItem casts that holder back and writes
 * every field, so a recycled row is fully overwritten.
 */
package com.miviren.app.pro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.ui.ProjectDetailedActivity;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * 简单项目列表
 */
public class ProjectSimpleListAdapter extends BaseSwipeAdapter<ProjectEntity> {

    public ProjectSimpleListAdapter(List<ProjectEntity> list, Activity activity) {
        setActivity(activity);
        setLayoutId(R.layout.project_simple_listitem);
        setItems(list);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        ProjectSimpleViewHolder viewHolder = (ProjectSimpleViewHolder) holder;
        ProjectEntity project = (ProjectEntity) entity;
        // 项目名称
        viewHolder.nameView.setText(project.getProjectName());

        // 完成情况
        viewHolder.progressView.setText(project.getProgress() + "%");

        // 计划时间
        String endTime = (null == project.getEndTime() || "".equals(project.getEndTime())) ? "至今" : project.getEndTime();
        // A null or empty end time is replaced by "至今" before the start and end are joined with "
        // 至 ".
        viewHolder.timeView.setText(project.getStartTime() + " 至 " + endTime);

        // 类型
        viewHolder.typeView.setText(project.getProjectTypeText());

        // 状态
        String status = project.getRecordStatus() == 0 ? "正常" : "已删除";
        // Only record status 0 shows "正常"; every other value, including negative codes, shows
        // "已删除".
        viewHolder.statusView.setText(status);

        // 详细
        viewHolder.getItemContainer().setOnClickListener(new ProjectSimpleDetailListener(project));
    }

    @Override
    public void prepareView(int position, View view, ViewGroup parent) {
        ProjectSimpleViewHolder viewHolder = new ProjectSimpleViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.projectnameTv);
        viewHolder.timeView = (TextView) view.findViewById(R.id.plantimeTv);
        viewHolder.progressView = (TextView) view.findViewById(R.id.progressTv);
        viewHolder.typeView = (TextView) view.findViewById(R.id.projectTypeTextTv);
        viewHolder.statusView = (TextView) view.findViewById(R.id.proStatusTextTv);
        view.setTag(viewHolder);
    }

    /**
     * Not static, so each holder keeps a reference to the adapter.
     */
    private class ProjectSimpleViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView progressView;
        private TextView timeView;
        // 项目类型
        private TextView typeView;

        // 项目状态
        private TextView statusView;
    }

    public class ProjectSimpleDetailListener implements View.OnClickListener {
        ProjectEntity project;

        public ProjectSimpleDetailListener(ProjectEntity project) {
            this.project = project;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProjectDetailedActivity.class);
            intent.putExtra("project", project);
            getActivity().startActivity(intent);
        }
    }

}
