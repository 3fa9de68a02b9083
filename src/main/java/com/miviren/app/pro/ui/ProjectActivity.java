package com.miviren.app.pro.ui;

import com.miviren.app.base.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.ui.adapter.ProjectAdapter;
import com.google.gson.reflect.TypeToken;

public class ProjectActivity extends ListActivity<ProjectEntity> {

    @Override
    public void initPage() {
        setHeadTitle("项目管理");
        setPageUrl("pro/project/doPage");
        // The anonymous TypeToken keeps the generic type at runtime so Gson can parse a page of
        // ProjectEntity rows.
        setPageType(new TypeToken<CommonEntity<RowsEntity<ProjectEntity>>>() {
        }.getType());
    }

    @Override
    public void initAdapter() {
        ProjectAdapter projectAdapter = new ProjectAdapter(this);
        getListView().setAdapter(projectAdapter);
    }
}
