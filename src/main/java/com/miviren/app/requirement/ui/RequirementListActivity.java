/*
 * Shows the list of requirements the user created, loaded from "pro/requirement/created".
 * initLayout sets the title, the URL and the generic JSON type that the inherited list loading
 * parses each response with. bindData wraps the inherited row list in a CreatedRequirementAdapter.
 * A review result triggers a fresh load.
 */
package com.miviren.app.requirement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.requirement.adapter.CreatedRequirementAdapter;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.google.gson.reflect.TypeToken;

public class RequirementListActivity extends ListActivity<RequirementEntity> {

    @Override
    public void initView() {
        setContentView(getListLayoutId());
    }

    @Override
    public void initLayout() {
        setHeadTitle("需求");
        setUrl("pro/requirement/created");
        // The anonymous TypeToken subclass keeps the full generic type; a plain class literal
        // would lose the type arguments to erasure, and the rows would not parse as
        // RequirementEntity.
        setJsonType(new TypeToken<CommonEntity<RowsEntity<RequirementEntity>>>() {}.getType());
    }

    @Override
    public void bindData() {
        CreatedRequirementAdapter adapter = new CreatedRequirementAdapter(getRowList(),this);
        getRefreshListView().setAdapter(adapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUIREMENT_REVIEW result code reloads, and any other result code leaves the
        // list unchanged.
        if (resultCode == ResultEnum.REQUIREMENT_REVIEW.getCode()) ///评审后重新刷新列表
        {
            loadData();
        }
    }
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate so the inherited create button exists; this list offers
        // no create action.
        getCreateButton().setVisibility(View.GONE);
    }
}
