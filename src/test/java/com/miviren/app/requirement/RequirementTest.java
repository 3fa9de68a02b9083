/*
 * Covers requirements from creation to deletion: the form's field checks and an edit of the
 * rich-text description, a review from the pending list, the review log on the detail screen, and
 * deletion from the created list. A last test covers RequirementListActivity started directly.
 * newRequirement seeds a requirement together with the admin's review record, pending when no
 * content is given and reviewed otherwise, so each test starts from a known review state. Tests
 * read stored rows back from the server store to check what the screens sent.
 */
package com.miviren.app.requirement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.PendingFragment;
import com.miviren.app.R;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.requirement.ui.RequirementListActivity;
import com.miviren.app.requirement.ui.RequirementDetailActivity;
import com.miviren.app.requirement.ui.RequirementFormActivity;
import com.miviren.app.requirement.ui.RequirementReviewActivity;
import com.miviren.app.task.WorkTestBase;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RequirementTest extends WorkTestBase {

    /** A requirement the admin created, with the admin's review record (reviewed when content is given). */
    private JsonObject newRequirement(String projectId, String title, int completionRatio, String reviewContent) {
        // With no content, reviewStatus is 0 and reviewTime is null; with content, reviewStatus is
        // 1 with a fixed time. A completionRatio of 100 marks the requirement as done for the
        // delete check below.
        String admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        JsonObject requirement = server.store().table(Tables.REQUIREMENT).insert(Rows.obj("requirementTitle", title,
                "projectId", projectId, "priorityLevel", 2, "requirementSrc", "1", "workHours", 6, "presenter", "王经理",
                "requirementDesc", "<p>" + title + "的说明</p>", "completionRatio", completionRatio, "createId", admin));
        server.store().table(Tables.REVIEW_LOG).insert(Rows.obj("requirementId", Rows.str(requirement, "id"),
                "receiverId", admin, "reviewStatus", reviewContent == null ? 0 : 1, "reviewContent", reviewContent,
                "reviewTime", reviewContent == null ? null : "2026-03-01 10:00:00"));
        return requirement;
    }

    @Test
    public void createAndEditRequirement() {
        newProject("移动端");
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "需求");
        RequirementFormActivity form = create(main, created, RequirementFormActivity.class);

        // Checks run in the order title, priority, estimated hours, presenter. Source and project
        // are picked without a message of their own before the save.
        click(form, R.id.requirementSubmitBtn);
        assertEquals("请输入需求标题", lastToast());
        type(form, R.id.titleet, "扫码登录");
        click(form, R.id.requirementSubmitBtn);
        assertEquals("请选择优先级", lastToast());
        pick(form, R.id.priorityEt, 0);
        pick(form, R.id.requirementSrcEt, 2);
        click(form, R.id.requirementSubmitBtn);
        assertEquals("请输入预估工时(小时)", lastToast());
        type(form, R.id.workEt, "8");
        click(form, R.id.requirementSubmitBtn);
        assertEquals("请输入提出人", lastToast());
        type(form, R.id.presenterEt, "王经理");
        pick(form, R.id.project_et, 0);
        // The description is an HTML editor, so it is set through getContentEt rather than typed,
        // and the same markup must be stored unchanged.
        form.getContentEt().setHtml("<p>支持微信扫码</p>");
        click(form, R.id.requirementSubmitBtn);
        // Declining to create another lets the form hand its result back to the main screen.
        confirm("提交成功;您是否继续创建需求？", "否");
        returnResult(main, form);

        waitUntil("the new requirement in the list", () -> findText(created.getView(), "扫码登录") != null);
        JsonObject requirement = server.store().table(Tables.REQUIREMENT).all().get(0);
        assertEquals("<p>支持微信扫码</p>", Rows.str(requirement, "requirementDesc"));
        // The typed "8" is stored as the number 8.0.
        assertEquals(8.0, Rows.number(requirement, "workHours"), 0);
        // Saving also creates a pending review record, status 0, for the admin as a member of the
        // project.
        assertEquals("admin reviews it as the project's member", 0, (int) Rows.integer(server.store()
                .table(Tables.REVIEW_LOG).where("requirementId", Rows.str(requirement, "id")).get(0), "reviewStatus"));

        row(created.getView(), "扫码登录").findViewById(R.id.editBtn).performClick();
        RequirementFormActivity edit = next(main, RequirementFormActivity.class);
        // The edit form fills the description after opening, so the test waits for it before
        // changing anything.
        waitUntil("the description", () -> "<p>支持微信扫码</p>".equals(edit.getContentEt().getHtml()));
        type(edit, R.id.titleet, "扫码登录(含企业微信)");
        edit.getContentEt().setHtml("<p>支持微信和企业微信扫码</p>");
        click(edit, R.id.requirementSubmitBtn);
        confirm("提交成功?", "确定");
        returnResult(main, edit);
        waitUntil("the new title in the list", () -> findText(created.getView(), "扫码登录(含企业微信)") != null);
        // requirement is the stored row, so it shows the edited markup without a new lookup.
        assertEquals("<p>支持微信和企业微信扫码</p>", Rows.str(requirement, "requirementDesc"));
    }

    @Test
    public void reviewARequirement() {
        JsonObject requirement = newRequirement(newProject("移动端"), "消息推送", 0, null);
        MainTabActivity main = signIn();
        PendingFragment pending = openBar(main, "待办", PendingFragment.class, "待评审需求");
        waitUntil("the requirement to review", () -> findText(pending.getView(), "消息推送") != null);
        row(pending.getView(), "消息推送").performClick();
        RequirementReviewActivity review = next(main, RequirementReviewActivity.class);
        assertNotNull(findText(review, "王经理"));

        // An empty review comment is refused before anything is sent.
        click(review, R.id.reviewBtn);
        assertEquals("请填写评审意见", lastToast());
        type(review, R.id.reviewContentEt, "同意，先做安卓端");
        click(review, R.id.reviewBtn);
        returnResult(main, review);
        // A reviewed requirement leaves the pending list, and its single review record turns to
        // status 1 with the typed content.
        waitUntil("the requirement to leave the list", () -> findText(pending.getView(), "消息推送") == null);
        JsonObject record = server.store().table(Tables.REVIEW_LOG).where("requirementId", Rows.str(requirement, "id")).get(0);
        assertEquals(1, (int) Rows.integer(record, "reviewStatus"));
        assertEquals("同意，先做安卓端", Rows.str(record, "reviewContent"));
    }

    @Test
    public void viewWithReviewLogAndDelete() {
        String projectId = newProject("移动端");
        newRequirement(projectId, "离线缓存", 100, "同意");
        JsonObject gone = newRequirement(projectId, "夜间模式", 0, null);
        MainTabActivity main = signIn();
        MyCreatedFragment created = openCreated(main, "需求");
        waitUntil("the requirements", () -> findText(created.getView(), "离线缓存") != null);
        // The requirement at completionRatio 100 hides its delete button.
        assertNotEquals("a done requirement is not deleted", View.VISIBLE,
                row(created.getView(), "离线缓存").findViewById(R.id.delBtn).getVisibility());
        row(created.getView(), "离线缓存").findViewById(R.id.itemContainer).performClick();
        RequirementDetailActivity detail = next(main, RequirementDetailActivity.class);
        // The detail screen lists the review log: the content 同意 and the reviewer's name.
        waitUntil("the review log", () -> findText(detail, "同意") != null);
        assertNotNull(findText(detail, AppServer.ADMIN_NAME));
        click(detail, R.id.bottomBackBtn);
        assertTrue(detail.isFinishing());

        // The row view bound to the done requirement is reused for the pending one, and its delete
        // button must be visible again.
        assertEquals("a reused row is deleted again", View.VISIBLE,
                recycle(row(created.getView(), "离线缓存"), "夜间模式").findViewById(R.id.delBtn).getVisibility());
        row(created.getView(), "夜间模式").findViewById(R.id.delBtn).performClick();
        // Confirming removes the requirement and all of its review records from the store.
        confirm("确定要删除吗？", "是");
        waitUntil("the row to go", () -> findText(created.getView(), "夜间模式") == null);
        assertNull(server.store().table(Tables.REQUIREMENT).get(Rows.str(gone, "id")));
        assertTrue(server.store().table(Tables.REVIEW_LOG).where("requirementId", Rows.str(gone, "id")).isEmpty());
    }

    /** The other version's requirement list (only an Intent starts it): the requirements, with edit and a local delete. */
    @Test
    public void requirementListOfTheOtherVersion() {
        String projectId = newProject("移动端");
        newRequirement(projectId, "离线缓存", 100, "同意");
        newRequirement(projectId, "夜间模式", 0, null);
        signIn();
        // The activity is built straight after signIn; here the reused-row check is on the edit
        // button.
        RequirementListActivity list = Robolectric.buildActivity(RequirementListActivity.class).setup().get();
        View done = row(list, "离线缓存");
        assertEquals("a reused row is edited again", View.VISIBLE, recycle(done, "夜间模式").findViewById(R.id.editBtn).getVisibility());
        row(list, "夜间模式").findViewById(R.id.delBtn).performClick();
        // Answering 确定 to the dialog must take the row out of the list.
        answer("确定");
        waitUntil("the row to go", () -> findText(list, "夜间模式") == null);
    }
}
