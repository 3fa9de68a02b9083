/*
 * Lets a user tick which menus a role may use and saves the changes. onCreate reads the role from
 * the "role" extra and first requests the role's menu ids. Only when that reply arrives is the
 * menu tree requested, so checkedMenuIds is set before the lines are built and ticked. The tree is
 * flattened into one AuthLine per menu inside treeLayout. Saving compares each line's tick with
 * checkedMenuIds and sends an insert or delete per difference, and each reply updates
 * checkedMenuIds.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.component.AuthLine;
import com.miviren.app.my.entity.MenuEntity;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.my.entity.RoleMenuEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 菜单树
 */
public class AuthActivity extends BaseActivity {

    private LinearLayout treeLayout;

    private RoleEntity role;

    private Button authButton;

    /**
     * The last menu tree parsed from the server, kept as nested lists.
     */
    private List<MenuEntity> menus;

    /**
     * Ids of menus the role holds. It stays null until the toMenu reply arrives and is then
     * changed by each insert or delete reply.
     */
    private List<String> checkedMenuIds;

    @Override
    public void initView() {
        setContentView(R.layout.menutree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeLayout = (LinearLayout) this.findViewById(R.id.treeLine);
        authButton = (Button) findViewById(R.id.authBtn);
        authButton.setOnClickListener(v -> saveMenus());
        // The intent must carry a "role" extra, since getRoleName is called on it at once.
        role = (RoleEntity) this.getIntent().getSerializableExtra("role");
        setHeadTitle(role.getRoleName());
        loadRoleMenus();
    }

    private void loadRoleMenus() {
        // Only this request is sent here; the tree request follows from its reply, so the ticks
        // can be set while lines are built.
        this.sendRequest("sys/rolemenu/toMenu", new RoleMenuEntity(role.getId()), this);
    }

    private void loadMenuTree() {
        this.sendRequest("sys/menu/toTree", null, this);
    }

    @Override
    public void onRequestSuccess(final String url, final String json, CommonEntity result, final Activity context) {
        super.onRequestSuccess(url, json, result, context);
        // The tree is parsed and built inside the posted runnable because it adds views to
        // treeLayout.
        if ("sys/menu/toTree".equals(url)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Type type = new TypeToken<CommonEntity<List<MenuEntity>>>() {
                    }.getType();
                    CommonEntity<List<MenuEntity>> rs = getGson().fromJson(json, type);
                    menus = rs.getResult();
                    // A reload builds the tree anew instead of adding a second copy.
                    treeLayout.removeAllViews();
                    addMenuViews(menus);
                }
            });

        }

        // Unlike the tree reply, this is parsed on the callback's own thread and then chains the
        // tree request.
        if ("sys/rolemenu/toMenu".equals(url)) {
            Type type = new TypeToken<CommonEntity<List<String>>>() {
            }.getType();
            CommonEntity<List<String>> rs = getGson().fromJson(json, type);
            Log.e("@@@@ check menus is:", json);
            this.checkedMenuIds = rs.getResult();
            loadMenuTree();
        }

        // Both replies name the saved menu, so the loaded ids follow what was saved and a second
        // save sends only new changes. They are posted to the UI thread, which reads the ids.
        if ("sys/rolemenu/doInsert".equals(url)) {
            this.runOnUiThread(() -> checkedMenuIds.add((String) result.getResult()));
        }

        if ("sys/rolemenu/delMenu".equals(url)) {
            this.runOnUiThread(() -> checkedMenuIds.remove((String) result.getResult()));
        }
    }

    /**
     * Sends one request per menu line whose tick differs from the role's loaded menus: an insert for
     * a ticked line, a delete for an unticked one.
     */
    private void saveMenus() {
        for (int i = 0; i < treeLayout.getChildCount(); i++) {
            AuthLine line = (AuthLine) treeLayout.getChildAt(i);
            String menuId = line.getMenu().getId();
            // Example: a ticked line whose id is not in checkedMenuIds gets an insert, and an
            // unticked line whose id is in it gets a delete. A line that matches gets no request.
            // A default-auth menu is ticked when built, so it is inserted on save if the role
            // lacked it.
            if (line.getChecked() != checkedMenuIds.contains(menuId)) {
                String url = line.getChecked() ? "sys/rolemenu/doInsert" : "sys/rolemenu/delMenu";
                this.sendRequest(url, new RoleMenuEntity(role.getId(), menuId), this);
            }
        }
    }


    /**
     * Adds lines depth first, so each menu's children follow it directly in the flat layout. A
     * null or empty list adds nothing.
     */
    private void addMenuViews(List<MenuEntity> entities) {
        if (entities == null || entities.size() <= 0) {
            return;
        }
        for (MenuEntity menu : entities) {
            AuthLine menuLine = new AuthLine(this, null, menu);
            // A line is ticked if the menu is default-auth or the role already holds it. The null
            // check covers a tree built before the role's ids arrive.
            menuLine.setChecked(menu.getIsDefaultAuth() || checkedMenuIds != null && checkedMenuIds.contains(menu.getId()));
            treeLayout.addView(menuLine);
            if (menu.getChildren() != null && menu.getChildren().size() > 0) {
                addMenuViews(menu.getChildren());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tree is reloaded here; checkedMenuIds keeps its current values.
        if (resultCode == ResultEnum.DEPT.getCode()) {
            loadMenuTree();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
