/*
 * Shows the operations of one menu for one role and lets each one be granted or revoked. loadData
 * first fetches the ids already granted for the role and menu. Only when that reply arrives is the
 * operation page requested, so bindData can give the adapter both the rows and the granted ids.
 * toggleOperate keeps the cached ids in step with each change and posts an insert or a delete.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;

import com.base.activitys.ListActivity;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.base.query.BaseQuery;
import com.base.query.PageQuery;
import com.miviren.app.R;
import com.miviren.app.my.adapter.OperateAdapter;
import com.miviren.app.my.entity.MenuEntity;
import com.miviren.app.my.entity.OperateEntity;
import com.miviren.app.my.entity.RoleOperateEntity;
import com.google.gson.reflect.TypeToken;

import app.common.PageUtil;

import java.lang.reflect.Type;
import java.util.List;

public class OpListActivity extends ListActivity<OperateEntity> {
    private MenuEntity     menu;
    private String         roleId;
    /**
     * Ids of the operations granted to the role for this menu. The field is replaced on each getOp
     * reply and edited by toggleOperate.
     */
    private List<String> grantedOperateIds;

    @Override
    public void initLayout() {
        menu = (MenuEntity) getIntent().getSerializableExtra("menu");
        roleId = getIntent().getStringExtra("roleId");

        // The menu id in the params map filters the operation page to this menu and travels with
        // every page query built in onRequestSuccess.
        getParamsMap().put("menuId", menu.getId());
        setHeadTitle(menu.getMenuName() + "/" + getResources().getString(R.string.optitle));

        setUrl("sys/operation/doPage");
        // 定义json
        Type jsonType = new TypeToken<CommonEntity<RowsEntity<OperateEntity>>>() {}.getType();
        setJsonType(jsonType);
    }

    @Override
    public void loadData() {
        sendRequest("sys/roleoperate/getOp", new RoleOperateEntity(roleId, menu.getId()), getActivity());
    }

    @Override
    public void bindData() {
        OperateAdapter operateAdapter = new OperateAdapter(getRowList(), grantedOperateIds, this);
        getRefreshListView().setAdapter(operateAdapter);
    }

    public void toggleOperate(final String operateId, final boolean assigned) {

        // A checked box (assigned true) posts doInsert for the grant, and an unchecked box posts
        // delOp.
        String url = assigned ? "sys/roleoperate/doInsert" : "sys/roleoperate/delOp";
        // The granted ids follow the box, so a page loaded later shows it as it is now.
        if (assigned) {
            grantedOperateIds.add(operateId);
        } else {
            grantedOperateIds.remove(operateId);
        }
        RoleOperateEntity ro = new RoleOperateEntity(roleId, menu.getId());
        ro.setOperateId(operateId);
        sendRequest(url, ro, getActivity());
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, CommonEntity commonEntity, Activity activity) {
        super.onRequestSuccess(requestUrl, response, commonEntity, activity);

        if ("sys/roleoperate/getOp".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<List<String>>>() {}.getType();
            CommonEntity<List<String>> data = getGson().fromJson(response, jsonType);

            grantedOperateIds = data.getResult();

            // The start row comes from the rows already loaded, 0 when the list is still null, and
            // PageUtil turns it into the page query.
            BaseQuery query = new PageQuery(PageUtil.getPage(getRowList() == null ? 0 : getRowList().size()));
            query.setParamsMap(getParamsMap());
            sendRequest(getUrl(), query, getActivity());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(getListLayoutId());
    }

}
