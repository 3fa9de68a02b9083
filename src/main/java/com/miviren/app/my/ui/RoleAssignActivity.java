/*
 * Manages which users hold one role, using two lists: users who can still receive the role and
 * users who already have it. onCreate reads the role from the intent and requests both lists. Each
 * reply is parsed as a list of UserEntity and bound to its list view on the UI thread through a
 * RoleUserAdapter, whose last argument is 1 for the assignable list and 0 for the assigned one.
 * addUserToRole and removeUserFromRole each post a single change, and a successful insert or
 * delete reloads both lists so they reflect it.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.my.adapter.RoleUserAdapter;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.my.entity.RoleUserEntity;
import com.miviren.app.my.entity.UserEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RoleAssignActivity extends BaseActivity {
    private ListView   assignListView;
    private ListView   assignedListView;
    /**
     * Taken from the intent under "role". Its id is sent with every request here, so onCreate must
     * find it there.
     */
    private RoleEntity role;

    private void showAssignedUsers(CommonEntity commonEntity, Activity activity) {

        RoleUserAdapter roleUserAdapter = new RoleUserAdapter((List) commonEntity.getResult(), activity, 0);
        assignedListView.setAdapter(roleUserAdapter);
    }

    private void showAssignableUsers(CommonEntity commonEntity, Activity activity) {

        RoleUserAdapter roleUserAdapter = new RoleUserAdapter((List) commonEntity.getResult(), activity, 1);
        assignListView.setAdapter(roleUserAdapter);
    }

    private void refreshAfterDelete() {
        // Both lists are requested again, because a removal changes both what is assigned and what
        // is assignable.
        loadAssignableUsers();
        loadAssignedUsers();
    }

    private void refreshAfterInsert() {
        loadAssignableUsers();
        loadAssignedUsers();
    }

    /**
     * Posts only the change; the lists are refreshed when the doDelete reply arrives in
     * onRequestSuccess.
     */
    public void removeUserFromRole(final String userId) {

        sendRequest("sys/roleuser/doDelete", new RoleUserEntity(userId, role.getId()), this);
    }

    public void addUserToRole(final String userId) {

        sendRequest("sys/roleuser/doInsert", new RoleUserEntity(userId, role.getId()), this);
    }

    public void loadAssignableUsers() {

        sendRequest("sys/roleuser/toAssign", new RoleEntity(role.getId()), this);
    }

    public void loadAssignedUsers() {

        sendRequest("sys/roleuser/toAssigned", new RoleEntity(role.getId()), this);
    }

    @Override
    public void onRequestSuccess(String requestUrl, final String response, CommonEntity commonEntity, final Activity activity) {
        super.onRequestSuccess(requestUrl, response, commonEntity, activity);

        // Each branch parses on the calling thread and sets its adapter on the UI thread. The two
        // loads may return in either order, because each reply fills only its own list view.
        if ("sys/roleuser/toAssigned".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<List<UserEntity>>>() {}.getType();
            CommonEntity data = getGson().fromJson(response, jsonType);

            activity.runOnUiThread(() -> {
                showAssignedUsers(data, activity);
            });
        }
        if ("sys/roleuser/toAssign".equals(requestUrl)) {
            Type jsonType = new TypeToken<CommonEntity<List<UserEntity>>>() {}.getType();
            CommonEntity data = getGson().fromJson(response, jsonType);

            activity.runOnUiThread(() -> {
                showAssignableUsers(data, activity);
            });
        }

        if ("sys/roleuser/doDelete".equals(requestUrl)) {
            activity.runOnUiThread(() -> {
                refreshAfterDelete();
            });
        }

        if ("sys/roleuser/doInsert".equals(requestUrl)) {
            activity.runOnUiThread(() -> {
                refreshAfterInsert();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = (RoleEntity) getIntent().getSerializableExtra("role");
        setHeadTitle(role.getRoleName());

        assignListView = findViewById(R.id.assignlv);
        assignedListView = findViewById(R.id.assignedlv);

        loadAssignableUsers();
        loadAssignedUsers();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void initView() {
        setContentView(R.layout.role_assign);

    }

}
