/*
 * Lists the projects the user belongs to through BaseSwipeAdapter, using the fragment's activity
 * and item list. prepareView stores a holder for the name and role views as the row's tag, and
 * bindItem fills it and sets the click action. A click saves the project through AppHelper, then
 * asks the fragment to load that project's data.
 */
package com.miviren.app.project.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.ui.ProjectPendFragment;

import app.common.util.AppHelper;
import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 我参与的项目：项目名称和我在项目中的角色，点击进入该项目（记为当前项目，再载入它的操作权限、成员和模块）
 */
public class ProjectPendAdapter extends BaseSwipeAdapter<ProUsertEntity> {

    private final ProjectPendFragment fragment;

    public ProjectPendAdapter(ProjectPendFragment fragment) {
        this.fragment = fragment;
        setActivity(fragment.getCurActivity());
        setLayoutId(R.layout.projectpend_listitem);
        setItems(fragment.getItems());
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        // Both casts assume the holder built in prepareView and ProUsertEntity items; any other
        // type throws ClassCastException.
        ProjectPendViewHolder viewHolder = (ProjectPendViewHolder) holder;
        ProUsertEntity proUser = (ProUsertEntity) entity;
        viewHolder.projectNameView.setText(proUser.getProjectName());
        viewHolder.roleNameView.setText(proUser.getRoleName());
        viewHolder.getItemContainer().setOnClickListener(v -> {
            // The project is saved first, and AppHelper commits synchronously, so anything reading
            // the current project during loadProjectData sees this one.
            AppHelper.setCurrentProject(new ProjectEntity(proUser.getProjectId(), proUser.getProjectName()), getActivity());
            fragment.loadProjectData(proUser.getProjectId());
        });
    }

    @Override
    public void prepareView(int position, View view, ViewGroup parent) {
        ProjectPendViewHolder viewHolder = new ProjectPendViewHolder();
        viewHolder.projectNameView = (TextView) view.findViewById(R.id.projectnameTv);
        viewHolder.roleNameView = (TextView) view.findViewById(R.id.roleNameTv);
        view.setTag(viewHolder);
    }

    private static class ProjectPendViewHolder extends BaseViewHolder {
        private TextView projectNameView;
        private TextView roleNameView;
    }
}
