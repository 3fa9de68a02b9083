/*
 * Drives the project screens from the home grid: the paged project list, the create/edit form with
 * its field checks, the detail page and the member screen. Each screen is checked against rows the
 * test puts into the server's store or reads back from it. Helpers seed projects of the admin's
 * company typed 软件开发, open the list after signIn, and find a list row by its text once it has
 * loaded. Every test seeds before opening the list, so the first load already holds the seeded
 * rows.
 */
package com.miviren.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.base.activitys.ListActivity;
import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.pro.ui.ProUserActivity;
import com.miviren.app.pro.ui.ProjectDetailedActivity;
import com.miviren.app.pro.ui.ProjectFormActivity;
import com.miviren.app.pro.ui.ProjectLisActivity;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Seed;
import com.miviren.server.Tables;

import org.junit.Test;

public class ProjectTest extends AppTestBase {

    /**
     * Finds the dictionary row whose typeCode is Seed.PROJECT_TYPE and whose bdValue is the given
     * label, and returns its id. Project rows store this id in projectType, not the label.
     */
    private String typeId(String text) {
        return Rows.str(server.store().table(Tables.BD).first(r -> Seed.PROJECT_TYPE.equals(Rows.str(r, "typeCode"))
                && text.equals(Rows.str(r, "bdValue"))), "id");
    }

    /** A project of the admin's company, 软件开发, planned 2026-01-01 to 2026-06-30. */
    private JsonObject newProject(String name, int progress) {
        // Returns the inserted row itself. Tests change it later with addProperty, and in
        // membersAreAddedWithARoleAndQuit read it back after the screens act, so they rely on
        // insert returning the row the store keeps.
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        return server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", name, "projectType", typeId("软件开发"),
                "startTime", "2026-01-01", "endTime", "2026-06-30", "progress", progress, "recordStatus", 0,
                "companyId", Rows.str(admin, "belongCompanyId"), "createId", Rows.str(admin, "id")));
    }

    /** Home → the project grid → the project list, loaded. */
    private ProjectLisActivity openList() {
        MainTabActivity main = signIn();
        click(main, R.id.projectgrid);
        ProjectLisActivity list = next(main, ProjectLisActivity.class);
        // A non-null row list is taken as the sign that the first page has arrived.
        waitUntil("the projects", () -> list.getRowList() != null);
        return list;
    }

    /** The list row (its top view) that shows the text. */
    private View row(ListActivity<?> activity, String text) {
        // Waits until the text is inside the refresh list view before looking the row up, so a
        // page still loading does not make the lookup fail.
        waitUntil(text + " in the list", () -> findText(activity.getRefreshListView(), text) != null);
        return row(activity.getRefreshListView(), text);
    }

    /**
     * Presses submit and expects the given message as the latest toast, which is how each missing
     * or bad field is reported.
     */
    private void submitWith(ProjectFormActivity form, String toast) {
        click(form, R.id.projectSubmitBtn);
        assertEquals(toast, lastToast());
    }

    @Test
    public void listShowsProjectsAndLoadsMoreOnPullUp() throws Exception {
        // Twelve projects plus one more make 13 rows, one more than a first page of 10 plus a
        // second page of 3 would need. Progress is i*5, so 项目12 shows 60%.
        for (int i = 1; i <= 12; i++) {
            newProject(String.format("项目%02d", i), i * 5);
        }
        // Clearing endTime after insertion makes that row show 长期 in place of an end date.
        newProject("长期运维", 0).addProperty("endTime", "");
        ProjectLisActivity list = openList();
        assertEquals(10, list.getRowList().size());
        // Both rows checked here have to be on the first page of 10.
        View row = row(list, "长期运维");
        assertEquals("0%", ((TextView) row.findViewById(R.id.progressTv)).getText().toString());
        assertEquals("2026-01-01 至 长期", ((TextView) row.findViewById(R.id.plantimeTv)).getText().toString());
        row = row(list, "项目12");
        assertEquals("60%", ((TextView) row.findViewById(R.id.progressTv)).getText().toString());
        assertEquals("2026-01-01 至 2026-06-30", ((TextView) row.findViewById(R.id.plantimeTv)).getText().toString());
        assertEquals("软件开发", ((TextView) row.findViewById(R.id.projectTypeTextTv)).getText().toString());

        // Pulling up must load the remaining 3 rows, taking the list to 13.
        pullUp(list.getRefreshListView());
        waitUntil("the next rows", () -> list.getRowList().size() == 13);
    }

    @Test
    public void createProjectChecksFieldsThenOpensItsMembers() {
        ProjectLisActivity list = openList();
        click(list, R.id.createBtn);
        ProjectFormActivity form = next(list, ProjectFormActivity.class);
        // The test waits for the type field's click listener before any submit, since pick works
        // through that listener.
        waitUntil("the type picker", () -> form.findViewById(R.id.projectTypeEt).hasOnClickListeners());
        // Fields are filled one at a time, so each submit reports the next missing field in the
        // order name, type, start, end, progress.
        submitWith(form, "请输入项目名称");
        type(form, R.id.projectNameet, "移动办公");
        submitWith(form, "请选择项目类型");
        // Option 1 of the type picker is expected to be 产品研发, as the stored projectType checks
        // below.
        pick(form, R.id.projectTypeEt, 1);
        submitWith(form, "请选择开始时间");
        type(form, R.id.starttimeet, "2026-02-01");
        submitWith(form, "请选择结束时间");
        type(form, R.id.endtimeet, "2026-08-31");
        submitWith(form, "请输入进度(0-100)");
        // "3a" is not a number and "101" is past 100; both are refused, and the project table is
        // still empty afterwards.
        type(form, R.id.progresset, "3a");
        submitWith(form, "进度必须是数字");
        type(form, R.id.progresset, "101");
        submitWith(form, "进度必须在0到100之间");
        assertTrue(server.store().table(Tables.PROJECT).all().isEmpty());
        type(form, R.id.progresset, "5");
        // A valid form saves the project, opens its member screen and finishes itself.
        click(form, R.id.projectSubmitBtn);

        ProUserActivity members = next(form, ProUserActivity.class);
        assertTrue(form.isFinishing());
        JsonObject project = server.store().table(Tables.PROJECT).all().get(0);
        assertEquals("移动办公", Rows.str(project, "projectName"));
        assertEquals(typeId("产品研发"), Rows.str(project, "projectType"));
        assertEquals("2026-08-31", Rows.str(project, "endTime"));
        assertEquals(5, (int) Rows.integer(project, "progress"));
        assertEquals("移动办公", ((TextView) members.findViewById(R.id.headtitletv)).getText().toString());
        // The creator is already listed as a member of the new project.
        assertNotNull(row(members, AppServer.ADMIN_NAME));

        // Handing the form's result back to the list makes the list show the new project.
        returnResult(list, form);
        assertNotNull(row(list, "移动办公"));
    }

    @Test
    public void editProject() {
        String id = Rows.str(newProject("官网", 10), "id");
        ProjectLisActivity list = openList();
        row(list, "官网").findViewById(R.id.editBtn).performClick();
        ProjectFormActivity form = next(list, ProjectFormActivity.class);
        assertEquals("官网", ((TextView) form.findViewById(R.id.projectNameet)).getText().toString());
        assertEquals("10", ((TextView) form.findViewById(R.id.progresset)).getText().toString());
        // The form shows the type's label, not the id stored in projectType.
        assertEquals("软件开发", ((TextView) form.findViewById(R.id.projectTypeEt)).getText().toString());
        waitUntil("the type picker", () -> form.findViewById(R.id.projectTypeEt).hasOnClickListeners());
        type(form, R.id.projectNameet, "官网改版");
        type(form, R.id.progresset, "50");
        type(form, R.id.contentEt, "公司对外网站");
        click(form, R.id.projectSubmitBtn);
        returnResult(list, form);
        // The edit ends with result code 28.
        assertEquals(28, shadowOf(form).getResultCode());
        JsonObject project = server.store().table(Tables.PROJECT).get(id);
        assertEquals("官网改版", Rows.str(project, "projectName"));
        assertEquals(50, (int) Rows.integer(project, "progress"));
        assertEquals(typeId("软件开发"), Rows.str(project, "projectType"));
        assertEquals("公司对外网站", Rows.str(project, "proDesc"));
        // Editing changes the same row, so there is still one project, and projectType keeps the
        // id of 软件开发 though the picker was left alone.
        assertEquals(1, server.store().table(Tables.PROJECT).size());
        waitUntil("the list reloaded", () -> findText(list, "官网改版") != null);
    }

    @Test
    public void projectDetail() {
        // The description is set after insertion so that the detail page has one to show.
        newProject("官网", 40).addProperty("proDesc", "公司对外网站");
        ProjectLisActivity list = openList();
        row(list, "官网").findViewById(R.id.itemContainer).performClick();
        ProjectDetailedActivity detail = next(list, ProjectDetailedActivity.class);
        // The detail page shows the name, the planned range, the progress with a percent sign, the
        // type label, the status text 正常 and the description.
        for (String text : new String[] {"官网", "2026-01-01 至 2026-06-30", "40%", "软件开发", "正常", "公司对外网站"}) {
            assertNotNull(text, findText(detail, text));
        }
        click(detail, R.id.viewBackBtn);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void membersAreAddedWithARoleAndQuit() {
        // A second user of the same company with userStatus 0; option 1 of the user picker is
        // expected to be this user.
        String companyId = Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId");
        String userId = Rows.str(server.store().table(Tables.USER).insert(Rows.obj("userName", "lilei@example.com",
                "trueName", "李雷", "belongCompanyId", companyId, "userStatus", 0)), "id");
        String projectId = Rows.str(newProject("官网", 0), "id");
        ProjectLisActivity list = openList();
        // On a list row the delBtn reads 设置 and opens the member screen rather than deleting.
        TextView setting = row(list, "官网").findViewById(R.id.delBtn);
        assertEquals("设置", setting.getText().toString());
        setting.performClick();
        ProUserActivity members = next(list, ProUserActivity.class);
        assertEquals("官网", ((TextView) members.findViewById(R.id.headtitletv)).getText().toString());
        waitUntil("the pickers", () -> members.findViewById(R.id.userEt).hasOnClickListeners()
                && members.findViewById(R.id.roleEt).hasOnClickListeners());
        // The member screen asks for a member first, then a role; role option 0 is expected to be
        // 项目经理.
        click(members, R.id.submitBtn);
        assertEquals("请选择成员", lastToast());
        pick(members, R.id.userEt, 1);
        click(members, R.id.submitBtn);
        assertEquals("请选择角色", lastToast());
        pick(members, R.id.roleEt, 0);
        click(members, R.id.submitBtn);

        View row = row(members, "李雷");
        assertEquals("项目经理", ((TextView) row.findViewById(R.id.roleNameTv)).getText().toString());
        // After an add the user field is cleared, so the next submit asks for a member again
        // rather than reusing the last pick.
        assertEquals("", ((TextView) members.findViewById(R.id.userEt)).getText().toString());
        click(members, R.id.submitBtn);
        assertEquals("the next member is picked afresh", "请选择成员", lastToast());
        JsonObject member = server.store().table(Tables.PRO_USER).first(m -> userId.equals(Rows.str(m, "userId")));
        assertEquals(projectId, Rows.str(member, "projectId"));

        // In a member row the same delBtn id reads 退出 and removes that member after a confirm.
        TextView quit = row.findViewById(R.id.delBtn);
        assertEquals("退出", quit.getText().toString());
        quit.performClick();
        confirm("确定要退出吗?", "确定");
        waitUntil("the member gone", () -> findText(members.getRefreshListView(), "李雷") == null);
        // Quitting keeps the link row and sets its recordStatus to 1, and the member list then
        // leaves it out.
        assertEquals(1, (int) Rows.integer(member, "recordStatus"));

        // Finishing the member screen returns result code 27.
        click(members, R.id.completeBtn);
        assertTrue(members.isFinishing());
        assertEquals(27, shadowOf(members).getResultCode());
    }
}
