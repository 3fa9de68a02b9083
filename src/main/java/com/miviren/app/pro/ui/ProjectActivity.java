/*
 * Configures the shared list screen for projects: initParams sets the title, the paging url and
 * the row type used to parse each page. onDataLoaded wraps the loaded rows in a project adapter
 * and attaches it to the list view.
 */
package com.miviren.app.pro.ui;

import com.miviren.app.base.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.adapter.ProjectSimpleListAdapter;
import com.google.gson.reflect.TypeToken;

public class ProjectActivity extends ListActivity<ProjectEntity> {

    @Override
    public void initParams() {
        setHeadTitle("项目管理");
        setUrl("pro/project/doPage");
        // The anonymous TypeToken subclass keeps the nested generic type, so rows parse as
        // ProjectEntity.
        setRowType(new TypeToken<CommonEntity<RowsEntity<ProjectEntity>>>() {
        }.getType());
    }

    @Override
    public void onDataLoaded() {
        ProjectSimpleListAdapter projectAdapter = new ProjectSimpleListAdapter(getRows(), this);
        getListView().setAdapter(projectAdapter);
    }
}
