/*
 * Robolectric tests that run the task screens end to end against the in-process server from the
 * base classes. Each test writes project, module, task or attachment rows straight into
 * server.store(), signs in, moves through tabs, lists and forms with the WorkTestBase and
 * AppTestBase helpers, and then checks toasts, list text and stored rows. Several checks read the
 * JsonObject that insert returned after the app has acted, so they rely on that object being the
 * row the server changes. The statuses asserted follow the flow the screens drive: 0 when created
 * or edited, 1 once started or sent back, 2 once completed, and 3 once passed.
 */
package com.miviren.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.PendingFragment;
import com.miviren.app.R;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.TaskActivity;
import com.miviren.app.task.ui.TaskCheckActivity;
import com.miviren.app.task.ui.TaskCheckListActivity;
import com.miviren.app.task.ui.TaskCompleteActivity;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.app.task.ui.TaskStartActivity;
import com.miviren.app.task.ui.TaskViewActivity;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;
import com.miviren.server.Views;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskTest extends WorkTestBase {

    /** A task the admin created and received, at that status, stored as the form would have sent it. */
    private JsonObject newTask(String projectId, String name, int status) {
        // receiverId and createId both take the admin's id, so one row serves the Created-tab
        // tests and the Pending-tab test alike; companyId copies the admin's belongCompanyId.
        String admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        // The description wraps the name, e.g. "<p>接口联调的说明</p>" for 接口联调, which the edit and start
        // tests look for; the plan dates are fixed at 2026-03-02 to 2026-03-06.
        return server.store().table(Tables.TASK).insert(Rows.obj("taskName", name, "projectId", projectId, "taskType", "1",
                "taskPriority", 2, "receiverId", admin, "createId", admin, "taskStatus", status, "startTime", "2026-03-02",
                "endTime", "2026-03-06", "taskDesc", "<p>" + name + "的说明</p>", "companyId",
                Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId")));
    }

    @Test
    public void createTask() {
        String projectId = newProject("移动端");
        // The module gets the project's id as both projectId and pid; its id is what the submitted
        // task must carry as proModule.
        JsonObject module = server.store().table(Tables.MODULE).insert(Rows.obj("moduleName", "登录模块", "projectId",
                projectId, "pid", projectId, "moduleStatus", true));
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "任务");
        TaskFormActivity form = create(main, created, TaskFormActivity.class);

        // Submitting early walks the checks in order: the name first, then the project, each
        // failing with its own toast.
        click(form, R.id.taskSubmitBtn);
        assertEquals("请输入任务名称", lastToast());
        type(form, R.id.titleet, "登录页改版");
        click(form, R.id.taskSubmitBtn);
        assertEquals("请选择项目", lastToast());
        // The module field will not open before a project is chosen, and it gives the same toast
        // as the submit.
        click(form, R.id.moduleet);
        assertEquals("请选择项目", lastToast());
        // Index 0 is the only project stored, 移动端.
        pick(form, R.id.project_et, 0);
        // The receiver picked at index 0 comes from the chosen project's members, which load after
        // the project pick, so the test waits for them first.
        waitUntil("the project's members", () -> form.getProusers() != null);
        pickModule(form, R.id.moduleet, "登录模块");
        pick(form, R.id.taskTypeEt, 0);
        pick(form, R.id.priorityEt, 1);
        pick(form, R.id.receiverEt, 0);
        // A start of 2026-03-05 and an end of 2026-03-01 put the end before the start, so the
        // submit fails with task_datecheck; moving the end to 2026-03-09 passes.
        type(form, R.id.startDateEt, "2026-03-05");
        type(form, R.id.endDateEt, "2026-03-01");
        click(form, R.id.taskSubmitBtn);
        assertEquals(form.getString(R.string.task_datecheck), lastToast());
        type(form, R.id.endDateEt, "2026-03-09");
        // The description is set as HTML on the editor rather than typed.
        form.getContentEt().setHtml("<p>按新设计稿改</p>");
        click(form, R.id.taskSubmitBtn);

        // Answering 否 to publishing another task ends the form; returnResult then passes its
        // result to the main screen before the list is checked.
        confirm("提交成功;您是否继续发布任务？", "否");
        returnResult(main, form);

        // The table held no task before, so its only row is the one just submitted.
        JsonObject task = server.store().table(Tables.TASK).all().get(0);
        assertEquals("登录页改版", Rows.str(task, "taskName"));
        assertEquals(projectId, Rows.str(task, "projectId"));
        assertEquals(0, (int) Rows.integer(task, "taskStatus"));
        assertEquals("2026-03-09", Rows.str(task, "endTime"));
        assertEquals(Rows.str(module, "id"), Rows.str(task, "proModule"));
        assertEquals("<p>按新设计稿改</p>", Rows.str(task, "taskDesc"));
        waitUntil("the new task in the list", () -> findText(created.getView(), "登录页改版") != null);
        // The plan line joins the typed start and the corrected end: "计划: 2026-03-05 至
        // 2026-03-09".
        assertNotNull(findText(created.getView(), "计划: 2026-03-05 至 2026-03-09"));
    }

    @Test
    public void editTaskLoadsItsDescriptionAndAttachments() {
        String projectId = newProject("移动端");
        JsonObject task = newTask(projectId, "接口联调", 0);
        // A second task at status 1, already started, is used to check that its edit button is
        // off.
        newTask(projectId, "压测", 1);
        // The attachment is tied to the first task through fkId and should appear in the form
        // under its originalName.
        server.store().table(Tables.ATTACHMENT).insert(Rows.obj("originalName", "接口文档.txt", "fkId", Rows.str(task, "id"),
                "fileSize", 12, "mFileSize", "12B", "isImage", false));
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "任务");
        waitUntil("the tasks", () -> findText(created.getView(), "压测") != null);
        assertFalse("a started task is not edited", row(created.getView(), "压测").findViewById(R.id.editBtn).isEnabled());
        // recycle rebinds the started task's row view to 接口联调, at status 0, so the button must be
        // turned back on rather than keep the earlier binding's state.
        assertTrue("a reused row is edited again", recycle(row(created.getView(), "压测"), "接口联调").findViewById(R.id.editBtn).isEnabled());
        row(created.getView(), "接口联调").findViewById(R.id.editBtn).performClick();
        TaskFormActivity form = next(main, TaskFormActivity.class);

        // The description and the attachment arrive after the form opens, hence the waits.
        waitUntil("the description", () -> "<p>接口联调的说明</p>".equals(form.getContentEt().getHtml()));
        waitUntil("the attachment", () -> findText(form, "接口文档.txt") != null);
        assertEquals("移动端", ((EditText) form.findViewById(R.id.project_et)).getText().toString());
        type(form, R.id.titleet, "接口联调(二期)");
        form.getContentEt().setHtml("<p>加上错误码</p>");
        click(form, R.id.taskSubmitBtn);
        // An edit ends with a plain 提交成功? dialog, without the create form's offer to publish
        // another task.
        confirm("提交成功?", "确定");
        returnResult(main, form);

        waitUntil("the new name in the list", () -> findText(created.getView(), "接口联调(二期)") != null);
        // The stored row now holds the new description and is still at status 0.
        assertEquals("<p>加上错误码</p>", Rows.str(task, "taskDesc"));
        assertEquals(0, (int) Rows.integer(task, "taskStatus"));
    }

    @Test
    public void startAndCompleteMyTask() {
        // Status 0 with the admin as receiver puts the task in the admin's 待办 list.
        JsonObject task = newTask(newProject("移动端"), "首页改版", 0);
        MainTabActivity main = signIn();
        PendingFragment pending = openTab(main, "待办", PendingFragment.class);
        waitUntil("my task", () -> findText(pending.getView(), "首页改版") != null);
        row(pending.getView(), "首页改版").performClick();
        TaskStartActivity start = next(main, TaskStartActivity.class);
        assertNotNull(findText(start, "移动端"));
        // The start screen passes the description to the WebView through loadDataWithBaseURL,
        // which Robolectric's shadow records; the wait covers the load finishing later.
        waitUntil("the description", () -> shadowOf((WebView) start.findViewById(R.id.taskwv)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) start.findViewById(R.id.taskwv)).getLastLoadDataWithBaseURL().data.contains("首页改版的说明"));
        click(start, R.id.startBtn);
        confirm("您确定要开始任务吗？", "是");
        returnResult(main, start);
        waitUntil("the task in progress", () -> findText(pending.getView(), "进行中") != null);
        assertEquals(1, (int) Rows.integer(task, "taskStatus"));
        assertFalse(Rows.blank(task, "realStartTime"));

        // The same row, now at status 1, opens the complete screen instead of the start screen.
        row(pending.getView(), "首页改版").performClick();
        TaskCompleteActivity complete = next(main, TaskCompleteActivity.class);
        click(complete, R.id.taskCompleteBtn);
        // The hours field is required; empty, it blocks completion with this toast.
        assertEquals("请输入所耗的时间(单位:小时)", lastToast());
        type(complete, R.id.worHourEt, "3.5");
        type(complete, R.id.taskRemarkEt, "已上线");
        click(complete, R.id.taskCompleteBtn);
        confirm("您确定要完成任务吗？", "是");
        returnResult(main, complete);
        // Once completed, at status 2, the task leaves the pending list.
        waitUntil("the task to leave my list", () -> findText(pending.getView(), "首页改版") == null);
        assertEquals(2, (int) Rows.integer(task, "taskStatus"));
        assertEquals(3.5, Rows.number(task, "workHours"), 0);
        assertFalse(Rows.blank(task, "realEndTime"));
        // Index 1, the second log row for this task, must be the completion entry, with the hours
        // as typed, 3.5.
        assertEquals("完成了任务，耗时 3.5 小时", Rows.str(server.store().table(Tables.WORK_ITEM_LOG).where("fkId",
                Rows.str(task, "id")).get(1), "opContent"));
    }

    @Test
    public void checkTasksFromTheHomeGrid() {
        String projectId = newProject("移动端");
        // Both tasks start at status 2, completed, and so are waiting for a check.
        JsonObject back = newTask(projectId, "登录接口", 2);
        JsonObject pass = newTask(projectId, "注册接口", 2);
        MainTabActivity main = signIn();
        // The home grid's check cell opens the check list; later the check screen hands its result
        // to that list, not to the main screen.
        main.findViewById(R.id.checkgrid).performClick();
        TaskCheckListActivity list = next(main, TaskCheckListActivity.class);
        row(list, "登录接口").performClick();
        TaskCheckActivity check = next(list, TaskCheckActivity.class);
        // Sending a task back needs an opinion, so the first tap only gives the toast.
        click(check, R.id.rollBbackBtn);
        assertEquals("请填写验收意见(退回时必填)", lastToast());
        type(check, R.id.checkDesc, "缺少单元测试");
        click(check, R.id.rollBbackBtn);
        confirm("您确定要退回吗？", "是");
        returnResult(list, check);
        waitUntil("the task to leave the list", () -> findText(list, "登录接口") == null);
        // A task sent back returns to status 1 and keeps the opinion as checkDesc.
        assertEquals(1, (int) Rows.integer(back, "taskStatus"));
        assertEquals("缺少单元测试", Rows.str(back, "checkDesc"));

        row(list, "注册接口").performClick();
        TaskCheckActivity check2 = next(list, TaskCheckActivity.class);
        // Passing needs no opinion and moves the task to status 3.
        click(check2, R.id.passBtn);
        confirm("您确定要执行本操作吗", "确定");
        returnResult(list, check2);
        waitUntil("the list to empty", () -> findText(list, "注册接口") == null);
        assertEquals(3, (int) Rows.integer(pass, "taskStatus"));
    }

    @Test
    public void viewAndDeleteMyTasks() {
        String projectId = newProject("移动端");
        // A task at status 3 shows as 已完成 on the view screen.
        newTask(projectId, "写周报", 3);
        JsonObject gone = newTask(projectId, "旧需求梳理", 0);
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "任务");
        waitUntil("the tasks", () -> findText(created.getView(), "写周报") != null);
        // The tap goes to itemContainer inside the row, which opens the read-only view.
        row(created.getView(), "写周报").findViewById(R.id.itemContainer).performClick();
        TaskViewActivity view = next(main, TaskViewActivity.class);
        assertNotNull(findText(view, "已完成"));
        click(view, R.id.viewBackBtn);
        assertTrue(view.isFinishing());

        // The delete button is pressed without swiping the row open; after 是, the row must be gone
        // from both the list and the table.
        row(created.getView(), "旧需求梳理").findViewById(R.id.delBtn).performClick();
        confirm("确定要删除吗？", "是");
        waitUntil("the row to go", () -> findText(created.getView(), "旧需求梳理") == null);
        assertNull(server.store().table(Tables.TASK).get(Rows.str(gone, "id")));
    }

    /** The other version's task form (only an Intent starts it): an edit keeps the task's module unless another is picked. */
    @Test
    public void editOnTheOtherVersionsFormKeepsTheModule() {
        String projectId = newProject("移动端");
        JsonObject module = server.store().table(Tables.MODULE).insert(Rows.obj("moduleName", "登录模块", "projectId",
                projectId, "pid", projectId, "moduleStatus", true));
        JsonObject task = newTask(projectId, "登录页改版", 0);
        // proModule is set on the stored row before the entity is built from it, so the edit extra
        // carries the module.
        task.addProperty("proModule", Rows.str(module, "id"));
        // The test signs in but drops the main screen, because TaskActivity is started directly
        // from an Intent.
        signIn();
        // editObj is the task as Views.task renders it, parsed by Gson into TaskEntity;
        // projectList holds the single project.
        TaskActivity form = Robolectric.buildActivity(TaskActivity.class, new Intent(app, TaskActivity.class)
                .putExtra("editObj", new Gson().fromJson(Views.task(server.store(), task), TaskEntity.class))
                .putExtra("projectList", projectList(projectId))).setup().get();
        // A receiver index above 0 is taken as the sign that the receiver list has loaded and the
        // task's receiver is selected.
        waitUntil("the receiver", () -> ((NiceSpinner) form.findViewById(R.id.receiversp)).getSelectedIndex() > 0);
        // The form is submitted without touching the module, so proModule must still hold the
        // module's id.
        click(form, R.id.taskBtn);
        confirm("提交成功?", "确定");
        assertEquals(Rows.str(module, "id"), Rows.str(task, "proModule"));
    }
}
