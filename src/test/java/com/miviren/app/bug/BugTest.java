/*
 * Drives the bug screens end to end under Robolectric against the AppServer. Tests seed rows
 * straight into the server's store tables, then check both the screens and the rows the app writes
 * back. Every test calls newProject first, because newBug and the helpers use the admin id and
 * project id it sets. The tests follow a bug through create, edit, start, fix, hand-on, reopen,
 * close, view and delete. The bug's status and its receiver record's receiveStatus move together:
 * 0 after assignment, 1 once started, 2 when fixed.
 */
package com.miviren.app.bug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.PendingFragment;
import com.miviren.app.R;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.ui.BugActivity;
import com.miviren.app.bug.ui.BugBrowserActivity;
import com.miviren.app.bug.ui.BugCloseActivity;
import com.miviren.app.bug.ui.BugCloseListActivity;
import com.miviren.app.bug.ui.BugFixActivity;
import com.miviren.app.bug.ui.BugFormActivity;
import com.miviren.app.bug.ui.BugOsActivity;
import com.miviren.app.bug.ui.BugStartActivity;
import com.miviren.app.bug.ui.BugViewActivity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.task.WorkTestBase;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;
import com.miviren.server.Views;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import app.common.PermissionUtils;

/**
 * Each test signs in as the seeded admin, so the admin is both creator and receiver of the seeded
 * bugs.
 */
public class BugTest extends WorkTestBase {
    /**
     * Admin's user id, set by newProject, used by newBug as creator and receiver.
     */
    private String admin;
    /**
     * Id of the project every seeded bug belongs to, set by newProject.
     */
    private String projectId;

    /**
     * Must run before newBug, which reads both fields.
     */
    private void newProject() {
        admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        projectId = newProject("移动端");
    }

    /** A bug the admin created and received (its receiver record at receiveStatus, none when null), with a log line and an attachment. */
    private String newBug(String title, int bugStatus, Integer receiveStatus) {
        // Inserts the bug row directly. bugType and seriousLevel are strings, priorityLevel is a
        // number, and the company id is read from the admin's user row.
        JsonObject bug = server.store().table(Tables.BUG).insert(Rows.obj("bugTitle", title, "projectId", projectId,
                "bugType", "1", "seriousLevel", "2", "priorityLevel", 2, "receiverId", admin, "createId", admin,
                "bugStatus", bugStatus, "planStartTime", "2026-03-02", "planEndTime", "2026-03-06",
                "bugDesc", "<p>" + title + "的步骤</p>", "companyId", Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId")));
        // The id is read back from the inserted row, which the store fills in on insert.
        String id = Rows.str(bug, "id");
        // With null no receiver record is written; only the other-version form test passes null.
        if (receiveStatus != null) {
            server.store().table(Tables.BUG_RECEIVER).insert(Rows.obj("bugId", id, "receiverId", admin, "receiveStatus", receiveStatus));
        }
        // Every seeded bug gets one log line with an empty remark and one non-image attachment
        // named title + ".txt", which the start and view screens are checked for.
        server.store().table(Tables.WORK_ITEM_LOG).insert(Rows.obj("fkId", id, "opContent", "创建了问题", "createName",
                AppServer.ADMIN_NAME, "workItemTitle", title, "logRemark", ""));
        server.store().table(Tables.ATTACHMENT).insert(Rows.obj("originalName", title + ".txt", "fkId", id,
                "mFileSize", "1K", "isImage", false));
        return id;
    }

    /** Checks the boxes of those labels on the OS or browser screen and confirms. */
    private void choose(Activity chooser, int lineId, String... labels) {
        // Each label is found as text inside the given line and cast to CheckBox, so a label must
        // be a box's own text.
        ViewGroup line = chooser.findViewById(lineId);
        for (String label : labels) {
            ((CheckBox) findText(line, label)).setChecked(true);
        }
        // configBtn confirms the choice; the caller then hands the result back with returnResult.
        click(chooser, R.id.configBtn);
    }

    /** Fills what the form requires: title, project, type, seriousness, priority, dates and receiver. */
    private void fillRequired(BugFormActivity form, String title) {
        type(form, R.id.titleet, title);
        pick(form, R.id.project_et, 0);
        // The receiver list comes from the project's members, so the receiver is picked only after
        // getProusers is filled.
        waitUntil("the project's members", () -> form.getProusers() != null);
        pick(form, R.id.bugTypeEt, 0);
        // Index 1 here is what createBug later reads back as seriousLevel "2".
        pick(form, R.id.seriousEt, 1);
        pick(form, R.id.priorityEt, 1);
        // The end date falls after the start date; createBug briefly types an earlier end date to
        // trigger the date check.
        type(form, R.id.startDateEt, "2026-03-05");
        type(form, R.id.endDateEt, "2026-03-09");
        pick(form, R.id.receiverEt, 0);
    }

    private JsonObject onlyRecord(String bugId, int receiveStatus) {
        // Keeps the bug's receiver records at the given status, counting a missing receiveStatus
        // as 0.
        List<JsonObject> records = server.store().table(Tables.BUG_RECEIVER).where(r -> bugId.equals(Rows.str(r, "bugId"))
                && Rows.integer(r, "receiveStatus", 0) == receiveStatus);
        // Exactly one match is required, so a missing or duplicated record fails the test.
        assertEquals(1, records.size());
        return records.get(0);
    }

    private String lastLog(String bugId) {
        // Sorts the bug's log rows newest first and returns the first one's opContent; a bug with
        // no logs fails on get(0).
        return Rows.str(Rows.newestFirst(server.store().table(Tables.WORK_ITEM_LOG).where("fkId", bugId)).get(0), "opContent");
    }

    @Test
    public void createBug() throws IOException {
        newProject();
        // fullPath is added after insert because it needs the id the store assigned, joining the
        // project id and module id with a comma.
        JsonObject module = server.store().table(Tables.MODULE).insert(Rows.obj("moduleName", "登录模块", "projectId", projectId,
                "pid", projectId, "moduleStatus", true, "sortNum", 1));
        module.addProperty("fullPath", projectId + "," + Rows.str(module, "id"));
        // Grants every permission PermissionUtils lists before the form opens, so the image
        // attachments below are not stopped by a permission prompt.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "问题");
        BugFormActivity form = create(main, created, BugFormActivity.class);

        // The empty-form submit reports the missing title first.
        click(form, R.id.bugSubmitBtn);
        assertEquals("请输入问题标题", lastToast());
        // The module picker refuses to open until a project is chosen.
        click(form, R.id.moduleEt);
        assertEquals("请选择项目", lastToast());
        fillRequired(form, "登录按钮无响应");
        // An end date before the start date must be refused with bug_datecheck; the valid end date
        // is typed back right after.
        type(form, R.id.endDateEt, "2026-03-01");
        click(form, R.id.bugSubmitBtn);
        assertEquals(form.getString(R.string.bug_datecheck), lastToast());
        type(form, R.id.endDateEt, "2026-03-09");

        pickModule(form, R.id.moduleEt, "登录模块");
        click(form, R.id.osEditText);
        BugOsActivity os = next(form, BugOsActivity.class);
        choose(os, R.id.osLine, "Windows", "Android");
        returnResult(form, os);
        click(form, R.id.browserEditText);
        BugBrowserActivity browser = next(form, BugBrowserActivity.class);
        choose(browser, R.id.browserLine, "Chrome");
        returnResult(form, browser);
        // The ticked OS labels come back into the field joined with commas.
        assertEquals("Windows,Android", ((EditText) form.findViewById(R.id.osEditText)).getText().toString());
        form.getContentEt().setHtml("<p>点击登录没有反应</p>");
        attachImage(form, "kept.png");
        attachImage(form, "dropped.png");
        // The second attachment's id is kept so the test can show that its server row is gone
        // after removal.
        String dropped = form.getFileEntityList().get(1).getId();
        ListView attachments = form.findViewById(R.id.attalv);
        // Builds row 1 through the adapter and clicks its delete button; after confirming, the
        // list must shrink to one and the server must drop that attachment.
        attachments.getAdapter().getView(1, null, attachments).findViewById(R.id.delBtn).performClick();
        confirm("您确定要删除吗?", "确定");
        waitUntil("the attachment removed", () -> ((ListView) form.findViewById(R.id.attalv)).getCount() == 1);
        assertNull(server.store().table(Tables.ATTACHMENT).get(dropped));
        click(form, R.id.bugSubmitBtn);

        // Answering no to creating another closes the form, and main takes its result.
        confirm(form.getString(R.string.createask_text), "否");
        returnResult(main, form);
        JsonObject bug = server.store().table(Tables.BUG).all().get(0);
        String id = Rows.str(bug, "id");
        assertEquals("登录按钮无响应", Rows.str(bug, "bugTitle"));
        assertEquals(Rows.str(module, "id"), Rows.str(bug, "moduleId"));
        assertEquals("2", Rows.str(bug, "seriousLevel"));
        assertEquals("Chrome", Rows.str(bug, "browserNames"));
        // Without checkNoRadio the bug is stored with status 1; createAnotherBugClearsTheForm
        // clicks it and gets 0.
        assertEquals(1, (int) Rows.integer(bug, "bugStatus"));
        assertEquals("<p>点击登录没有反应</p>", Rows.str(bug, "bugDesc"));
        // Only the kept attachment and one receiver record at status 0 remain for the new bug.
        assertEquals(admin, Rows.str(onlyRecord(id, 0), "receiverId"));
        assertEquals(1, server.store().table(Tables.ATTACHMENT).where("fkId", id).size());
        assertEquals("kept.png", Rows.str(server.store().table(Tables.ATTACHMENT).where("fkId", id).get(0), "originalName"));
        waitUntil("the new bug in the list", () -> findText(created.getView(), "登录按钮无响应") != null);
        // The new row in the created list carries its status label.
        assertNotNull(findText(row(created.getView(), "登录按钮无响应"), "已确认"));
    }

    @Test
    public void createAnotherBugClearsTheForm() throws IOException {
        newProject();
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        MainTabActivity main = signIn();
        BugFormActivity form = create(main, openCreated(main, "问题"), BugFormActivity.class);
        fillRequired(form, "首页白屏");
        attachImage(form, "screen.png");
        // Clicking checkNoRadio makes the stored bugStatus 0, as asserted below.
        click(form, R.id.checkNoRadio);
        click(form, R.id.bugSubmitBtn);

        // Answering yes keeps the form open for another bug. It still sets BUG_CREATE as the
        // result so the list reloads when the form finally closes, and it clears the fields and
        // the attachment list.
        confirm(form.getString(R.string.createask_text), "是");
        assertFalse(form.isFinishing());
        assertEquals("the list reloads when the form closes", ResultEnum.BUG_CREATE.getCode(), shadowOf(form).getResultCode());
        assertEquals("", ((EditText) form.findViewById(R.id.titleet)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.project_et)).getText().toString());
        assertEquals(0, ((ListView) form.findViewById(R.id.attalv)).getCount());
        JsonObject bug = server.store().table(Tables.BUG).all().get(0);
        assertEquals("首页白屏", Rows.str(bug, "bugTitle"));
        assertEquals(0, (int) Rows.integer(bug, "bugStatus"));
        // After the reset, a second submit fails the title check again instead of resending the
        // last bug.
        click(form, R.id.bugSubmitBtn);
        assertEquals("请输入问题标题", lastToast());
    }

    @Test
    public void editBug() {
        newProject();
        String id = newBug("注册页错位", 1, 0);
        // A second bug at status 3 with a record at 2 is a closed bug, and its row must hide edit
        // and delete.
        newBug("旧的问题", 3, 2);
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "问题");
        waitUntil("the bugs", () -> findText(created.getView(), "旧的问题") != null && findText(created.getView(), "注册页错位") != null);
        View closed = row(created.getView(), "旧的问题");
        assertEquals(View.GONE, closed.findViewById(R.id.editBtn).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.delBtn).getVisibility());
        // The closed row's view is reused for the open bug, so the adapter must set edit visible
        // again and not keep GONE from the old row.
        assertEquals("a reused row is edited again", View.VISIBLE, recycle(closed, "注册页错位").findViewById(R.id.editBtn).getVisibility());
        row(created.getView(), "注册页错位").findViewById(R.id.editBtn).performClick();
        BugFormActivity form = next(main, BugFormActivity.class);
        // The form loads the description and attachments after it opens, so the test waits for
        // both.
        waitUntil("the description and attachments", () -> "<p>注册页错位的步骤</p>".equals(form.getContentEt().getHtml())
                && ((ListView) form.findViewById(R.id.attalv)).getCount() == 1);
        assertEquals("移动端", ((EditText) form.findViewById(R.id.project_et)).getText().toString());
        type(form, R.id.titleet, "注册页在小屏上错位");
        click(form, R.id.bugSubmitBtn);

        // An edit answers with a success dialog instead of the create-another question.
        confirm(form.getString(R.string.submitsuccess_text), form.getString(R.string.common_ok));
        returnResult(main, form);
        JsonObject bug = server.store().table(Tables.BUG).get(id);
        assertEquals("注册页在小屏上错位", Rows.str(bug, "bugTitle"));
        // Only the title changed, so the stored description stays as seeded and the server logs
        // the edit.
        assertEquals("<p>注册页错位的步骤</p>", Rows.str(bug, "bugDesc"));
        assertEquals("编辑了问题", lastLog(id));
        waitUntil("the new title in the list", () -> findText(created.getView(), "注册页在小屏上错位") != null);
    }

    @Test
    public void startAndFixMyBug() {
        newProject();
        String id = newBug("支付超时", 1, 0);
        // An extra log line with a remark and an image attachment give the start screen two
        // entries in each list for the reuse checks below.
        server.store().table(Tables.WORK_ITEM_LOG).insert(Rows.obj("fkId", id, "opContent", "补充了说明", "createName",
                AppServer.ADMIN_NAME, "workItemTitle", "支付超时", "logRemark", "需要复现环境"));
        server.store().table(Tables.ATTACHMENT).insert(Rows.obj("originalName", "截图.png", "fkId", id, "mFileSize", "2K", "isImage", true));
        MainTabActivity main = signIn();
        View tabBar = main.findViewById(R.id.tabbar);
        // The tab bar badge counts the single pending bug.
        waitUntil("the pending badge", () -> findText(tabBar, "1") != null);
        PendingFragment pending = openBar(main, "待办", PendingFragment.class, "待修问题");
        waitUntil("my bug", () -> findText(pending.getView(), "支付超时") != null);
        assertNotNull(findText(row(pending.getView(), "支付超时"), "待修复"));
        row(pending.getView(), "支付超时").performClick();
        BugStartActivity start = next(main, BugStartActivity.class);
        waitUntil("the bug's log and attachments", () -> start.findViewById(R.id.bugloglv).isShown()
                && findText(start, "支付超时.txt") != null);
        assertNotNull(findText(start, "创建了问题"));
        // The remark row's view is reused for the entry with an empty remark, which must hide the
        // remark.
        assertNotEquals("a reused row drops the other entry's remark", View.VISIBLE,
                recycle(row(start, "需要复现环境"), "创建了问题").findViewById(R.id.logremark).getVisibility());
        View txt = row(start, "支付超时.txt");
        ListView files = (ListView) txt.getParent();
        // With two files the position p is 0 or 1, so 1 - p always renders the other file into
        // this row's view, and the stale name must be hidden.
        assertNotEquals("a reused row drops the other file's name", View.VISIBLE, files.getAdapter()
                .getView(1 - files.getPositionForView(txt), txt, files).findViewById(R.id.filenametv).getVisibility());
        click(start, R.id.startBtn);
        returnResult(main, start);
        // Starting moves the single receiver record from status 0 to 1.
        assertEquals(1, (int) Rows.integer(onlyRecord(id, 1), "receiveStatus"));

        waitUntil("the bug being fixed", () -> findText(pending.getView(), "修复中") != null);
        row(pending.getView(), "支付超时").performClick();
        BugFixActivity fix = next(main, BugFixActivity.class);
        // The receiver picker gets its click listener only once the project's members have loaded.
        waitUntil("the project's members", () -> fix.findViewById(R.id.receiverEt).hasOnClickListeners());
        // The fix checks run in order: solution first, then hours.
        click(fix, R.id.solveBtn);
        assertEquals("请选择解决方案", lastToast());
        pick(fix, R.id.solutionEt, 0);
        click(fix, R.id.solveBtn);
        assertEquals("请输入耗时", lastToast());
        // A lone "." is not accepted as hours.
        type(fix, R.id.worHour_et, ".");
        // Clears the earlier toast so the next assertion sees a toast raised by this click.
        ShadowToast.reset();
        click(fix, R.id.solveBtn);
        assertEquals("请输入耗时", lastToast());
        type(fix, R.id.worHour_et, "1.5");
        ((CheckBox) fix.findViewById(R.id.writeLog)).setChecked(true);
        click(fix, R.id.solveBtn);
        returnResult(main, fix);

        assertEquals(2, (int) Rows.integer(server.store().table(Tables.BUG).get(id), "bugStatus"));
        // The text "1.5" is stored as the number 1.5 on the record that reached status 2.
        assertEquals(1.5, Rows.number(onlyRecord(id, 2), "workHours"), 0);
        assertEquals("修复了问题(已修复)，耗时 1.5 小时", lastLog(id));
        // After the fix the bug leaves both the pending list and the badge.
        waitUntil("the list and badge emptied", () -> findText(pending.getView(), "支付超时") == null && findText(tabBar, "1") == null);
    }

    @Test
    public void handMyBugOn() {
        newProject();
        // A second user in the admin's company joins the project with recordStatus 0, so it shows
        // up as another member in the receiver list.
        JsonObject other = server.store().table(Tables.USER).insert(Rows.obj("userName", "li@example.com", "trueName", "李工",
                "belongCompanyId", Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId")));
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(other, "id"), "projectId", projectId, "recordStatus", 0));
        // The bug is already started, so its record sits at 1 and the pending row opens the fix
        // screen directly.
        String id = newBug("导出乱码", 1, 1);
        MainTabActivity main = signIn();
        PendingFragment pending = openBar(main, "待办", PendingFragment.class, "待修问题");
        waitUntil("my bug", () -> findText(pending.getView(), "导出乱码") != null);
        row(pending.getView(), "导出乱码").performClick();
        BugFixActivity fix = next(main, BugFixActivity.class);
        pick(fix, R.id.solutionEt, 0);
        waitUntil("the project's members", () -> fix.findViewById(R.id.receiverEt).hasOnClickListeners());
        // Index 1 is the second project member, the one whose id the assertion below expects.
        pick(fix, R.id.receiverEt, 1);
        type(fix, R.id.worHour_et, "2");
        click(fix, R.id.solveBtn);
        returnResult(main, fix);

        JsonObject bug = server.store().table(Tables.BUG).get(id);
        // Handing on keeps the bug at status 1 and gives the new receiver a fresh record at 0. The
        // log names that receiver's trueName.
        assertEquals(1, (int) Rows.integer(bug, "bugStatus"));
        assertEquals(Rows.str(other, "id"), Rows.str(onlyRecord(id, 0), "receiverId"));
        assertEquals("处理了问题(已修复)，转交给 李工", lastLog(id));
        waitUntil("my list emptied", () -> findText(pending.getView(), "导出乱码") == null);
    }

    @Test
    public void reopenAndCloseBugs() {
        newProject();
        // Both bugs sit at status 2 with records at 2, the state the close list shows.
        String reopened = newBug("图片不显示", 2, 2);
        String closed = newBug("按钮颜色不对", 2, 2);
        MainTabActivity main = signIn();
        click(main, R.id.closegrid);
        BugCloseListActivity list = next(main, BugCloseListActivity.class);
        waitUntil("the bugs to close", () -> findText(list, "图片不显示") != null && findText(list, "按钮颜色不对") != null);
        row(list.findViewById(R.id.lv), "图片不显示").performClick();
        BugCloseActivity close = next(list, BugCloseActivity.class);
        // Reopening requires a remark; closing below submits without one.
        click(close, R.id.reopenBtn);
        assertEquals("请填写备注", lastToast());
        type(close, R.id.closeDescEt, "小屏上仍不显示");
        click(close, R.id.reopenBtn);
        confirm("您确认提交吗?", "确定");
        returnResult(list, close);
        waitUntil("the reopened bug gone", () -> findText(list, "图片不显示") == null);

        row(list.findViewById(R.id.lv), "按钮颜色不对").performClick();
        BugCloseActivity close2 = next(list, BugCloseActivity.class);
        click(close2, R.id.closeBtn);
        confirm("您确认提交吗?", "确定");
        returnResult(list, close2);
        waitUntil("the list emptied", () -> findText(list, "按钮颜色不对") == null);

        JsonObject bug = server.store().table(Tables.BUG).get(reopened);
        // Reopening sets the status back to 1, raises reOpenNum to 1, gives the admin a fresh
        // record at 0 and stores the remark on the newest log line.
        assertEquals(1, (int) Rows.integer(bug, "bugStatus"));
        assertEquals(1, (int) Rows.integer(bug, "reOpenNum"));
        assertEquals(admin, Rows.str(onlyRecord(reopened, 0), "receiverId"));
        assertEquals("小屏上仍不显示", Rows.str(Rows.newestFirst(server.store().table(Tables.WORK_ITEM_LOG)
                .where("fkId", reopened)).get(0), "logRemark"));
        // Closing sets the status to 3.
        assertEquals(3, (int) Rows.integer(server.store().table(Tables.BUG).get(closed), "bugStatus"));
        assertEquals("关闭了问题", lastLog(closed));
    }

    @Test
    public void closeRefusedOnceTheBugIsNoLongerWaiting() {
        newProject();
        String id = newBug("列表闪烁", 2, 2);
        MainTabActivity main = signIn();
        click(main, R.id.closegrid);
        BugCloseListActivity list = next(main, BugCloseListActivity.class);
        waitUntil("the bug to close", () -> findText(list, "列表闪烁") != null);
        row(list.findViewById(R.id.lv), "列表闪烁").performClick();
        BugCloseActivity close = next(list, BugCloseActivity.class);
        // Changing the stored row after the screen opened makes the server see a bug that is no
        // longer waiting at submit time.
        server.store().table(Tables.BUG).get(id).addProperty("bugStatus", 1); // reopened meanwhile
        click(close, R.id.closeBtn);
        confirm("您确认提交吗?", "确定");
        waitUntil("the refusal", () -> "问题不是待关闭状态".equals(lastToast()));
        // The refused close leaves the screen open and the status untouched.
        assertFalse(close.isFinishing());
        assertEquals(1, (int) Rows.integer(server.store().table(Tables.BUG).get(id), "bugStatus"));
    }

    @Test
    public void viewMyBug() {
        newProject();
        newBug("菜单重叠", 1, 0);
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "问题");
        waitUntil("the bug", () -> findText(created.getView(), "菜单重叠") != null);
        // The click goes to itemContainer, which opens the read-only view instead of the edit
        // form.
        row(created.getView(), "菜单重叠").findViewById(R.id.itemContainer).performClick();
        BugViewActivity view = next(main, BugViewActivity.class);
        assertNotNull(findText(view, "移动端"));
        // The type and seriousness labels are derived from the seeded codes "1" and "2".
        assertNotNull(findText(view, "代码错误"));
        assertNotNull(findText(view, "严重"));
        waitUntil("the description, log and attachment", () -> view.findViewById(R.id.bugWebView).isShown()
                && findText(view, "创建了问题") != null && findText(view, "菜单重叠.txt") != null);
        // The bottom back button finishes the view screen.
        click(view, R.id.bottomBackBtn);
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteMyBug() {
        newProject();
        String id = newBug("多余的问题", 1, 0);
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "问题");
        waitUntil("the bug", () -> findText(created.getView(), "多余的问题") != null);
        row(created.getView(), "多余的问题").findViewById(R.id.delBtn).performClick();
        // Confirming with del_tip removes the bug and all its receiver records from the server.
        confirm(main.getString(R.string.del_tip), "是");
        waitUntil("the bug gone from the list", () -> findText(created.getView(), "多余的问题") == null);
        assertNull(server.store().table(Tables.BUG).get(id));
        assertTrue(server.store().table(Tables.BUG_RECEIVER).where("bugId", id).isEmpty());
    }

    /** The other version's bug form (only an Intent starts it): an edit keeps the bug's module unless another is picked. */
    @Test
    public void editOnTheOtherVersionsFormKeepsTheModule() {
        newProject();
        JsonObject module = server.store().table(Tables.MODULE).insert(Rows.obj("moduleName", "支付模块", "projectId", projectId,
                "pid", projectId, "moduleStatus", true));
        // Passing null seeds the bug without a receiver record.
        JsonObject bug = server.store().table(Tables.BUG).get(newBug("支付超时", 1, null));
        // Sets module, OS and browser fields on the fetched bug row, and Views.bug then reads them
        // when the extra is built.
        for (String[] field : new String[][] {{"moduleId", Rows.str(module, "id")}, {"osType", "1"}, {"osTypeText", "Windows"},
                {"browserIds", "1"}, {"browserNames", "Chrome"}}) {
            bug.addProperty(field[0], field[1]);
        }
        signIn();
        // The form is built straight from an Intent carrying the bug, converted by Gson from
        // Views.bug into a BugEntity, along with the project list.
        BugActivity form = Robolectric.buildActivity(BugActivity.class, new Intent(app, BugActivity.class)
                .putExtra("editObj", new Gson().fromJson(Views.bug(server.store(), bug), BugEntity.class))
                .putExtra("projectList", projectList(projectId))).setup().get();
        // A selected index above 0 shows that the receiver spinner has loaded and matched the
        // bug's receiver.
        waitUntil("the receiver", () -> ((NiceSpinner) form.findViewById(R.id.receiverIdsp)).getSelectedIndex() > 0);
        click(form, R.id.bugBtn);
        confirm("提交成功!", "确定");
        // No module was picked, so the submit keeps the bug's seeded module id.
        assertEquals(Rows.str(module, "id"), Rows.str(bug, "moduleId"));
    }
}
