/*
 * Shows projects with name, progress percentage, planned time range and type, plus an edit button
 * and a delete button relabeled as settings; tapping the row itself opens the detail screen. Two
 * constructor flags decide, for every row, whether the edit and settings buttons appear.
 * prepareItemView builds the ProjectViewHolder through initHolderViews, finds four text views and
 * the item container, and tags the view; bindItem casts it back and fills it. Edit and settings
 * start activities for a result under PRO_EDIT and PRO_SET, so their results reach the list
 * activity, while the detail screen is started without a request code.
 */
package com.miviren.app.pro.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.adapter.EntityListAdapter;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.ui.ProUserActivity;
import com.miviren.app.pro.ui.ProjectDetailedActivity;
import com.miviren.app.pro.ui.ProjectFormActivity;
import com.miviren.app.pro.ui.ProjectLisActivity;

import app.ui.adapter.BaseViewHolder;

public class ProjectListAdapter extends EntityListAdapter {

    /**
     * Both flags are set only in the constructor, so every row gets the same answer and a recycled
     * row never holds a different visibility.
     */
    private boolean canEdit;
    private boolean canSetting;

    public ProjectListAdapter(ProjectLisActivity activity, boolean canEdit, boolean canSetting) {
        setActivity(activity);
        setLayoutResId(R.layout.project_listview_item);
        this.canEdit = canEdit;
        this.canSetting = canSetting;
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        ProjectEntity project = (ProjectEntity) entity;
        // 项目名称
        viewHolder.nameView.setText(project.getProjectName());

        // 完成情况
        viewHolder.progressView.setText(project.getProgress() + "%");
        // Progress 0 shows "0%" on the main blue, and a negative value is blue too; any positive
        // value, such as 40 shown as "40%", gets the danger color.
        if (project.getProgress() > 0) {
            viewHolder.progressView.setBackgroundColor(getActivity().getColor(R.color.danger));
        } else {
            viewHolder.progressView.setBackgroundColor(getActivity().getColor(R.color.mainblue));
        }

        // 计划时间
        String endTime = (null == project.getEndTime() || "".equals(project.getEndTime())) ?
                getActivity().getResources().getString(R.string.long_time) : project.getEndTime();
        // A null or empty end time is replaced by the long_time string, so the text is the start,
        // then until_text, then that string.
        viewHolder.timeView.setText(project.getStartTime() + getActivity().getResources().getString(R.string.until_text) + endTime);

        // 类型
        viewHolder.typeView.setText(project.getProjectTypeText());

        // 设置按钮
        viewHolder.getDelBtn().setText(getActivity().getResources().getString(R.string.setting_text));

        if (!canSetting) {
            viewHolder.getDelBtn().setVisibility(View.GONE);
        }

        // 绑定监听
        viewHolder.getEditBtn().setOnClickListener(new EditProjectListener(project));

        if (!canEdit) {
            viewHolder.getEditBtn().setVisibility(View.GONE);
        }

        // The relabeled delete button carries the settings action, opening ProUserActivity with
        // the project's id and name.
        viewHolder.getDelBtn().setOnClickListener(new ProUserClickListener(project));
        viewHolder.getItemContainer().setOnClickListener(new ProjectDetailListener(project));
    }

    @Override
    public void prepareItemView(int position, View view, ViewGroup parent) {
        ProjectViewHolder viewHolder = new ProjectViewHolder();
        initHolderViews(viewHolder, view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.projectnameTv);
        viewHolder.timeView = (TextView) view.findViewById(R.id.plantimeTv);
        viewHolder.progressView = (TextView) view.findViewById(R.id.progressTv);
        viewHolder.typeView = (TextView) view.findViewById(R.id.projectTypeTextTv);
        viewHolder.setItemContainer((LinearLayout) view.findViewById(R.id.itemContainer));
        view.setTag(viewHolder);
    }

    // 项目设置
    public class ProUserClickListener implements View.OnClickListener {
        ProjectEntity project;

        public ProUserClickListener(ProjectEntity project) {
            this.project = project;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProUserActivity.class);
            intent.putExtra("projectId", project.getId());
            intent.putExtra("projectName", project.getProjectName());
            getActivity().startActivityForResult(intent, RequestCodeEnum.PRO_SET.getCode());
        }
    }

    // 编辑项目监听
    public class EditProjectListener implements View.OnClickListener {
        ProjectEntity project;

        public EditProjectListener(ProjectEntity project) {
            this.project = project;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProjectFormActivity.class);
            // The whole entity travels under "project", so ProjectEntity must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("project", project);
            getActivity().startActivityForResult(intent, RequestCodeEnum.PRO_EDIT.getCode());
        }
    }

    // 查看项目明细
    public class ProjectDetailListener implements View.OnClickListener {
        ProjectEntity project;

        public ProjectDetailListener(ProjectEntity project) {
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

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ProjectViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView progressView;
        private TextView timeView;
        // 项目类型
        private TextView typeView;
    }

}
