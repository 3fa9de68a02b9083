/*
 * Drives the organisation screens of the My tab against the test server. Each test seeds rows
 * straight into server.store(), walks the activities with the click, next and returnResult helpers
 * of MyTabBase, and then checks both the widgets and the stored JSON rows. newUser and newDept tie
 * seeded rows to the admin's company and department, so those rows appear in the admin's lists and
 * trees. Lists load asynchronously, so waitUntil is used before anything reads them. A child
 * screen's result reaches its parent only once returnResult has passed it back.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.miviren.app.LoginActivity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.MenuEntity;
import com.miviren.app.my.entity.RoleEntity;
import com.miviren.app.my.ui.AuthActivity;
import com.miviren.app.my.ui.DeptActivity;
import com.miviren.app.my.ui.DeptTreeActivity;
import com.miviren.app.my.ui.OpListActivity;
import com.miviren.app.my.ui.RoleActivity;
import com.miviren.app.my.ui.RoleAssignActivity;
import com.miviren.app.my.ui.RoleListActivity;
import com.miviren.app.my.ui.ScopeActivity;
import com.miviren.app.my.ui.UserActivity;
import com.miviren.app.my.ui.UserListActivity;
import com.miviren.server.AppServer;
import com.miviren.server.RoleApi;
import com.miviren.server.Rows;
import com.miviren.server.Seed;
import com.miviren.server.Tables;
import com.veinhorn.tagview.TagView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Users, departments, roles and a role's rights. */
public class OrgTest extends MyTabBase {
    /**
     * Inserts a user row in the admin's company with userStatus 0 and returns the inserted row. It
     * gets no role or department, so tests that need a role set belongRoleId themselves.
     */
    private JsonObject newUser(String userName, String trueName) {
        return server.store().table(Tables.USER).insert(Rows.obj("userName", userName, "trueName", trueName,
                "belongCompanyId", Rows.str(admin(), "belongCompanyId"), "userStatus", 0));
    }

    /**
     * Inserts a department directly under the admin's own department (pid is that row's id) in the
     * same company, with deptStatus true. fullPath is then extended with the new id: a root path
     * "1" and a new id "7" give "1,7". It is added after the insert, on the returned object.
     */
    private JsonObject newDept(String name) {
        JsonObject root = server.store().table(Tables.DEPT).get(Rows.str(admin(), "belongDeptId"));
        JsonObject dept = server.store().table(Tables.DEPT).insert(Rows.obj("deptName", name, "pid", Rows.str(root, "id"),
                "deptStatus", true, "companyId", Rows.str(root, "companyId")));
        dept.addProperty("fullPath", Rows.str(root, "fullPath") + "," + Rows.str(dept, "id"));
        return dept;
    }

    /**
     * Requires the given toast to be the latest one right after the click, so it only suits
     * refusals the screen makes synchronously. Refusals that come from a server reply are awaited
     * with waitUntil instead.
     */
    private void submitWith(Activity form, int button, String toast) {
        click(form, button);
        assertEquals(toast, lastToast());
    }

    /**
     * Covers the admin's list row, each refusal of the new-user form in the order the form checks
     * them, picking a department and a role, the mailed code, and finally a login with the new
     * account.
     */
    @Test
    public void usersListAndCreateWithDepartmentRoleAndMailedCode() {
        // Seeds a department so the picker tree has something to choose besides the company root.
        newDept("研发部");
        MainTabActivity main = myTab();
        click(main, R.id.usermsggrid);
        UserListActivity list = next(main, UserListActivity.class);
        // The admin's row shows the real name, the mobile with its label, and the status tag text.
        View row = row(list, AppServer.ADMIN_USER);
        assertEquals(AppServer.ADMIN_NAME, ((TextView) row.findViewById(R.id.truenametv)).getText().toString());
        assertEquals("手机号: 13800000000", ((TextView) row.findViewById(R.id.mobiletv)).getText().toString());
        assertEquals("正常", ((TagView) row.findViewById(R.id.statusTag)).getText().toString());

        click(list, R.id.createBtn);
        UserActivity form = next(list, UserActivity.class);
        // The role field gets its click listener only once it is ready, and pick on that field
        // below depends on it.
        waitUntil("the roles", () -> form.findViewById(R.id.roleEt).hasOnClickListeners());
        View name = form.findViewById(R.id.username_et);
        type(form, R.id.username_et, AppServer.ADMIN_USER);
        // Losing focus is what triggers the availability check, so it is fired by hand after each
        // typed name. The admin's own name must be reported as taken.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        waitUntil("the taken name", () -> "账号已存在".equals(lastToast()));
        // While the name is taken, submitting is refused before any other field is looked at.
        submitWith(form, R.id.submitBtn, "该账号已使用");
        type(form, R.id.username_et, "hanmei@example.com");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        // Switching between a free name and a taken one in both directions proves that each check
        // resets nameAvailable, not just the first.
        waitUntil("the free name", () -> form.nameAvailable);
        type(form, R.id.username_et, AppServer.ADMIN_USER);
        name.getOnFocusChangeListener().onFocusChange(name, false);
        waitUntil("the taken name again", () -> !form.nameAvailable);
        type(form, R.id.username_et, "hanmei@example.com");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        waitUntil("the free name again", () -> form.nameAvailable);
        // With a free name, the next refusal is the missing password. An all-lowercase password is
        // then refused by the strength rule, and one with upper case, lower case and digits
        // passes.
        submitWith(form, R.id.submitBtn, "请输入密码");
        type(form, R.id.passwordLine, "hanmei123");
        submitWith(form, R.id.submitBtn, "密码长度8到12位且包含大写、小写、数字");
        type(form, R.id.passwordLine, "Hanmei123");
        // The real-name refusal uses the field's own hint as the toast, so it is read from the
        // view.
        submitWith(form, R.id.submitBtn, ((TextView) form.findViewById(R.id.truename_et)).getHint().toString());
        type(form, R.id.truename_et, "韩梅梅");

        click(form, R.id.dept_et);
        DeptTreeActivity tree = next(form, DeptTreeActivity.class);
        waitUntil("the departments", () -> findText(tree, "研发部") != null);
        // Opened from the form, the tree acts as a picker: the add button is hidden, and clicking
        // a department finishes the tree at once.
        assertFalse(tree.findViewById(R.id.addDeptBtn).isShown());
        click(tree, "研发部");
        assertTrue(tree.isFinishing());
        // returnResult hands the tree's result to the form, which then shows the chosen
        // department's name.
        returnResult(form, tree);
        assertEquals("研发部", text(form, R.id.dept_et));
        // The first role option is the admin's role, and the stored user's belongRoleId is checked
        // against it below.
        pick(form, R.id.roleEt, 0);

        // Sending the code first asks for a captcha. The mailed code is then read back from the
        // server's email-code table.
        click(form, R.id.sendBtn);
        answerCaptcha(ShadowDialog.getLatestDialog());
        waitUntil("the mail", () -> mailedCode("hanmei@example.com") != null);
        type(form, R.id.emailLine, mailedCode("hanmei@example.com"));
        click(form, R.id.submitBtn);
        // After the success dialog, the form's result goes to the list, and it carries the typed
        // password under "pwd".
        confirm("新增成功!", "确定");
        returnResult(list, form);
        assertEquals("Hanmei123", shadowOf(form).getResultIntent().getStringExtra("pwd"));
        JsonObject user = server.user("hanmei@example.com");
        assertEquals("韩梅梅", Rows.str(user, "trueName"));
        assertEquals(Rows.str(admin(), "belongRoleId"), Rows.str(user, "belongRoleId"));
        assertEquals("研发部", Rows.str(server.store().table(Tables.DEPT).get(Rows.str(user, "belongDeptId")), "deptName"));
        assertNotNull(row(list, "hanmei@example.com"));

        // The login screen asks for a captcha when it starts. The count is taken before it is
        // built, so the wait only accepts a newer captcha.
        int captchas = captchas();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("the captcha", () -> captchas() > captchas && lastCaptchaCode() != null);
        type(login, R.id.userEt, "hanmei@example.com");
        type(login, R.id.passwordLine, "Hanmei123");
        type(login, R.id.codeEt, lastCaptchaCode());
        click(login, R.id.loginBtn);
        // Reaching the main tabs shows that the new account, its password and the fresh captcha
        // were accepted.
        next(login, MainTabActivity.class);
    }

    /** The department row of the tree that shows the name. */
    private View deptRow(Activity tree, String name) {
        // Waits first because the tree fills asynchronously. The row is the parent of the name's
        // text view, and it holds that row's add and edit buttons.
        waitUntil(name + " in the tree", () -> findText(tree, name) != null);
        return (View) findText(tree, name).getParent();
    }

    /**
     * Adds a department under the company row and checks its parent and indent. It then edits the
     * name and status, and checks that the same stored row changed and no new row was made.
     */
    @Test
    public void departmentsAddUnderANodeAndEditThenTheTreeReloads() {
        MainTabActivity main = myTab();
        click(main, R.id.deptmsggrid);
        DeptTreeActivity tree = next(main, DeptTreeActivity.class);
        // The company row's add button opens the form for a child of that node.
        deptRow(tree, AppServer.COMPANY_NAME).findViewById(R.id.addDeptBtn).performClick();
        DeptActivity form = next(tree, DeptActivity.class);
        // An empty name is refused with the name field's hint as the toast.
        submitWith(form, R.id.submitBtn, ((TextView) form.findViewById(R.id.deptnameet)).getHint().toString());
        type(form, R.id.deptnameet, "研发部");
        type(form, R.id.remarket, "产品开发");
        click(form, R.id.submitBtn);
        returnResult(tree, form);
        JsonObject dept = server.store().table(Tables.DEPT).first(d -> "研发部".equals(Rows.str(d, "deptName")));
        assertEquals(Rows.str(admin(), "belongDeptId"), Rows.str(dept, "pid"));
        assertEquals("产品开发", Rows.str(dept, "remark"));
        TextView name = deptRow(tree, "研发部").findViewById(R.id.deptnametv);
        // A department one level below the company is drawn with a left margin of 30.
        assertEquals(30, ((LinearLayout.LayoutParams) name.getLayoutParams()).leftMargin);

        deptRow(tree, "研发部").findViewById(R.id.editDeptBtn).performClick();
        form = next(tree, DeptActivity.class);
        assertEquals("研发部", text(form, R.id.deptnameet));
        type(form, R.id.deptnameet, "产品研发部");
        ((CheckBox) form.findViewById(R.id.statusCheckBox)).setChecked(false);
        click(form, R.id.submitBtn);
        returnResult(tree, form);
        assertEquals("产品研发部", Rows.str(dept, "deptName"));
        assertFalse(Rows.bool(dept, "deptStatus"));
        deptRow(tree, "产品研发部");
        // Two rows in total (the admin's department and the added one) show that the edit updated
        // the row rather than inserting one.
        assertEquals(2, server.store().table(Tables.DEPT).size());
    }

    /**
     * Creates and edits a role, assigns a user and takes them off again, then checks that the
     * second page of the role list offers no assign button.
     */
    @Test
    public void rolesCreateAndEditOnTheirTabAndAssignUsers() {
        newUser("lilei@example.com", "李雷");
        MainTabActivity main = myTab();
        click(main, R.id.rolemsggrid);
        RoleListActivity roles = next(main, RoleListActivity.class);
        // The seeded admin role must be listed before the create button is used.
        row(roles, "系统管理员");
        click(roles, R.id.createBtn);
        RoleActivity form = next(roles, RoleActivity.class);
        submitWith(form, R.id.submitBtn, ((TextView) form.findViewById(R.id.titleet)).getHint().toString());
        type(form, R.id.titleet, "测试组");
        click(form, R.id.submitBtn);
        confirm(form.getString(R.string.submitsuccess_text), "确定");
        returnResult(roles, form);
        JsonObject role = server.store().table(Tables.ROLE).first(r -> "测试组".equals(Rows.str(r, "roleName")));
        // A role created from this tab is stored as a non-project role.
        assertFalse(Rows.bool(role, "isProject"));

        row(roles, "测试组").findViewById(R.id.editBtn).performClick();
        form = next(roles, RoleActivity.class);
        type(form, R.id.contentEt, "负责测试");
        ((CheckBox) form.findViewById(R.id.statusCheckBox)).setChecked(false);
        click(form, R.id.submitBtn);
        confirm(form.getString(R.string.submitsuccess_text), "确定");
        returnResult(roles, form);
        assertEquals("负责测试", Rows.str(role, "remark"));
        // The list reloads after the edit, so the disabled text is awaited in the row's status
        // field.
        waitUntil("the disabled status", () -> roles.getString(R.string.disable_text).equals(
                ((TextView) row(roles, "测试组").findViewById(R.id.statustv)).getText().toString()));

        row(roles, "测试组").findViewById(R.id.distributeBtn).performClick();
        RoleAssignActivity assign = next(roles, RoleAssignActivity.class);
        ListView assignable = assign.findViewById(R.id.assignlv);
        ListView assigned = assign.findViewById(R.id.assignedlv);
        // The two lists load separately. The assigned adapter must exist before its count is read,
        // and a new role starts with nobody assigned.
        waitUntil("the users", () -> findText(assignable, "李雷") != null && assigned.getAdapter() != null);
        assertEquals(0, assigned.getAdapter().getCount());
        // Clicking a user in the assignable list moves them to the assigned list and stores a
        // ROLE_USER link. Clicking them there removes the link again, which leaves that table
        // empty.
        findText(assignable, "李雷").performClick();
        waitUntil("李雷 holds the role", () -> findText(assigned, "李雷") != null && findText(assignable, "李雷") == null);
        assertNotNull(server.store().table(Tables.ROLE_USER).first(m -> Rows.str(role, "id").equals(Rows.str(m, "roleId"))));
        findText(assigned, "李雷").performClick();
        waitUntil("李雷 no longer holds the role", () -> findText(assignable, "李雷") != null);
        assertEquals(0, server.store().table(Tables.ROLE_USER).size());

        ((ViewPager) roles.findViewById(R.id.vp)).setCurrentItem(1);
        // On page 1 of the pager, the 项目经理 role's row hides the assign button.
        assertFalse(row(roles, "项目经理").findViewById(R.id.distributeBtn).isShown());
    }

    /**
     * Removes the department menu from the admin's role, then narrows the user menu: the add
     * operation is revoked and the data scope is cut to the admin's own data. The My tab then
     * hides the department grid, lists only the admin, and hides the create button.
     */
    @Test
    public void aRolesMenusOperationsAndScopeChangeWhatItsUsersMayDo() throws Exception {
        // The admin's own role is edited in the store, so the signed-in admin is subject to every
        // change.
        JsonObject role = server.store().table(Tables.ROLE).get(Rows.str(admin(), "belongRoleId"));
        String roleId = Rows.str(role, "id");
        List<String> rights = Rows.strings(role, "menuAndOpList");
        rights.remove(Seed.MENUS.get("deptMenuName"));
        Rows.put(role, "menuAndOpList", rights);
        newUser("lilei@example.com", "李雷");
        storeSignedIn();
        // Each screen is built directly with the Intent extras its parent would pass, after
        // storeSignedIn.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent(app, AuthActivity.class)
                .putExtra("role", new RoleEntity(roleId, "系统管理员"))).setup().get();
        waitUntil("the menus", () -> findText(auth, "部门管理") != null);
        // A menu's checkbox sits in the parent row of the menu's name. The held user menu is
        // ticked and the removed department menu is not.
        assertTrue(((CheckBox) ((View) findText(auth, "用户管理").getParent()).findViewById(R.id.menuCheckbox)).isChecked());
        assertFalse(((CheckBox) ((View) findText(auth, "部门管理").getParent()).findViewById(R.id.menuCheckbox)).isChecked());

        MenuEntity menu = new MenuEntity();
        // The operation screen is opened for the user menu, with its stored id looked up by name,
        // and for the admin's role id.
        menu.setId(Rows.str(server.store().first(RoleApi.MENU, "menuName", "用户管理"), "id"));
        menu.setMenuName("用户管理");
        OpListActivity ops = Robolectric.buildActivity(OpListActivity.class, new Intent(app, OpListActivity.class)
                .putExtra("menu", menu).putExtra("roleId", roleId)).setup().get();
        CheckBox add = row(ops, "新增").findViewById(R.id.opCheckBox);
        assertTrue(add.isChecked());
        // Unticking 新增 removes "用户管理:新增" from the role's rights, while the same menu's edit right
        // stays.
        add.performClick();
        waitUntil("the add right revoked", () -> !Rows.strings(role, "menuAndOpList").contains("用户管理:新增"));
        assertTrue(Rows.strings(role, "menuAndOpList").contains("用户管理:编辑"));
        // The add row's view is rebound to 编辑 before the pull-up reload, so the final check also
        // covers a reused row view.
        recycle(row(ops, "新增"), "编辑");
        Adapter shown = rows(ops.getRefreshListView());
        pullUp(ops.getRefreshListView());
        // A new adapter instance marks the reload as done, since the item count alone would not
        // change.
        waitUntil("the list loaded again", () -> rows(ops.getRefreshListView()) != shown);
        assertFalse("a revoked right stays unticked, also by a reused row", ((CheckBox) row(ops, "新增").findViewById(R.id.opCheckBox)).isChecked());

        ScopeActivity scope = Robolectric.buildActivity(ScopeActivity.class, new Intent(app, ScopeActivity.class)
                .putExtra("roleId", roleId).putExtra("menuId", menu.getId())).setup().get();
        // The scope screen first shows the role's current scope for this menu, 全部数据.
        waitUntil("the current scope", () -> "全部数据".equals(text(scope, R.id.scopeEt)));
        click(scope, R.id.submitBtn);
        // Submitting without picking a scope is refused, even though the current one is shown.
        waitUntil("the refusal", () -> "请选择数据范围".equals(lastToast()));
        // Option 3 is 仅本人数据, as the field text confirms.
        pick(scope, R.id.scopeEt, 3);
        assertEquals("仅本人数据", text(scope, R.id.scopeEt));
        click(scope, R.id.submitBtn);
        confirm(scope.getString(R.string.submitsuccess_text), "确定");
        waitUntil("the screen closes", scope::isFinishing);

        MainTabActivity main = myTab();
        assertFalse(main.findViewById(R.id.deptmsggrid).isShown());
        click(main, R.id.usermsggrid);
        UserListActivity list = next(main, UserListActivity.class);
        row(list, AppServer.ADMIN_USER);
        // The own-data scope keeps the other user out of the admin's list, and the revoked add
        // right hides the create button.
        assertNull(findText(list, "lilei@example.com"));
        assertFalse(list.findViewById(R.id.createBtn).isShown());
    }

    /**
     * Starts from a role with no rights: ticks two menus and saves, unticks one and saves again.
     * It then checks that a department result rebuilds the menu tree in place, and finally signs
     * in as the role's user.
     */
    @Test
    public void aRolesMenusAreSavedFromTheMenuTree() throws InterruptedException {
        JsonObject role = server.store().table(Tables.ROLE).insert(Rows.obj("roleName", "运维组", "isProject", false, "status", true,
                "companyId", Rows.str(admin(), "belongCompanyId"), "menuAndOpList", new ArrayList<String>()));
        // The new user is given the role, so their sign-in below shows exactly the saved menus.
        newUser("lilei@example.com", "李雷").addProperty("belongRoleId", Rows.str(role, "id"));
        storeSignedIn();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent(app, AuthActivity.class)
                .putExtra("role", new RoleEntity(Rows.str(role, "id"), "运维组"))).setup().get();
        waitUntil("the menus", () -> findText(auth, "部门管理") != null);
        ((View) findText(auth, "用户管理").getParent()).findViewById(R.id.menuCheckbox).performClick();
        ((View) findText(auth, "部门管理").getParent()).findViewById(R.id.menuCheckbox).performClick();
        click(auth, R.id.authBtn);
        // The saved set is compared without regard to order.
        waitUntil("the two menus saved", () -> new HashSet<>(Rows.strings(role, "menuAndOpList")).equals(Set.of("用户管理", "部门管理")));
        // The screen compares the next save with the menus its replies recorded, so they are let in first
        waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(auth, "部门管理").getParent()).findViewById(R.id.menuCheckbox).performClick();
        click(auth, R.id.authBtn);
        waitUntil("the untick saved", () -> Rows.strings(role, "menuAndOpList").equals(List.of("用户管理")));
        // Counting every doInsert path the server recorded across both saves, two means each save
        // made a single call.
        assertEquals("a second save sends only the new change", 2, Collections.frequency(server.paths(), "sys/rolemenu/doInsert"));
        LinearLayout tree = auth.findViewById(R.id.treeLine);
        // The first row view and the row count are kept so a rebuilt tree can be told apart from
        // an untouched or an appended one.
        View first = tree.getChildAt(0);
        int lines = tree.getChildCount();
        Intent child = new Intent(app, DeptTreeActivity.class);
        auth.startActivityForResult(child, 0);
        // The DEPT result code, delivered as if the department tree had closed, makes the screen
        // build its tree again.
        shadowOf(auth).receiveResult(child, ResultEnum.DEPT.getCode(), null);
        // A new first child shows the tree was rebuilt, and the unchanged count shows the old rows
        // were cleared first.
        waitUntil("the tree built again", () -> tree.getChildAt(0) != first);
        assertEquals("the tree is not doubled", lines, tree.getChildCount());

        MainTabActivity main = signIn("lilei@example.com");
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(4);
        // Page 4 of the pager is the My tab, and the appearance of its user grid marks it as
        // loaded.
        waitUntil("the My tab", () -> main.findViewById(R.id.usermsggrid).isShown());
        // The role holds only the user menu, so the department and role grids stay hidden.
        assertFalse(main.findViewById(R.id.deptmsggrid).isShown());
        assertFalse(main.findViewById(R.id.rolemsggrid).isShown());
    }

    /**
     * Reads the code of the first email-code row whose target is the address. Callers poll this
     * until the mail has been recorded.
     */
    private String mailedCode(String address) {
        return Rows.str(server.store().table(AppServer.EMAIL_CODE).first(r -> address.equals(Rows.str(r, "target"))), "code");
    }
}
