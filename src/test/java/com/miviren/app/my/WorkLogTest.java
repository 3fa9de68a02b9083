/*
 * Covers the work log and work plan screens. The log flow writes a log against a joined project,
 * with all its form checks, then lists and deletes it. The plan flow creates, edits, views and
 * completes a plan. Each step is checked on screen, by the screen's result code, and in the
 * server's WORKLOG and WORKPLAN tables.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.my.entity.WorkPlanEntity;
import com.miviren.app.my.ui.WorkLogActivity;
import com.miviren.app.my.ui.WorkLogFormActivity;
import com.miviren.app.my.ui.WorkPlanActivity;
import com.miviren.app.my.ui.WorkPlanViewActivity;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WorkLogTest extends AppTestBase {

    @Test
    public void writeAndDeleteWorkLogs() {
        // The project must exist before sign-in so that it is offered in the picker of joined
        // projects.
        String projectId = newProject("官网改版");
        MainTabActivity main = signIn();
        click(main, R.id.workloggrid);
        WorkLogActivity logs = next(main, WorkLogActivity.class);
        logs.getCreateButton().performClick();
        WorkLogFormActivity form = next(logs, WorkLogFormActivity.class);

        // The form checks the content first, then whether hours were given, then the hours value.
        click(form, R.id.submitBtn);
        assertEquals("请输入日志内容", lastToast());
        type(form, R.id.contentEt, "联调登录接口\n修复验证码");
        click(form, R.id.submitBtn);
        assertEquals("请输入工时(小时)", lastToast());
        // The project list loads asynchronously, so the picker is reopened until its list has
        // items.
        waitUntil("the joined projects in the picker", () -> {
            click(form, R.id.projectEt);
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("官网改版", ((android.widget.EditText) form.findViewById(R.id.projectEt)).getText().toString());
        // A zero-hours value is refused only after a wait, while 2.5 is accepted and stored as a
        // number.
        type(form, R.id.workHoursEt, "0");
        click(form, R.id.submitBtn);
        waitUntil("the refusal", () -> "工时须为大于0的数字".equals(lastToast()));
        type(form, R.id.workHoursEt, "2.5");
        click(form, R.id.submitBtn);
        returnResult(logs, form);
        assertEquals(ResultEnum.WORKLOG_CREATE.getCode(), shadowOf(form).getResultCode());
        JsonObject log = server.store().table(Tables.WORKLOG).all().get(0);
        assertEquals("联调登录接口\n修复验证码", Rows.str(log, "content"));
        assertEquals(projectId, Rows.str(log, "projectId"));
        assertEquals(2.5, Rows.number(log, "workHours"), 0);

        waitUntil("the log in the list", () -> findText(logs, "联调登录接口\n修复验证码") != null);
        assertNotNull(findText(logs, "官网改版"));
        // Deleting asks for confirmation, after which the row leaves the list and the table is
        // empty.
        click(logs, R.id.worklogdelBtn);
        answer("确定");
        waitUntil("the log gone", () -> findText(logs, "联调登录接口\n修复验证码") == null);
        assertEquals(0, server.store().table(Tables.WORKLOG).size());
    }

    @Test
    public void planEditAndComplete() {
        // Plan screens are built directly, and without a "workplan" extra the screen creates a new
        // plan.
        storeSignedIn();
        WorkPlanActivity create = Robolectric.buildActivity(WorkPlanActivity.class).setup().get();
        click(create, R.id.scheduleBtn);
        assertEquals("请输入计划标题", lastToast());
        type(create, R.id.titleet, "准备周会材料");
        click(create, R.id.scheduleBtn);
        // Refusals come in order: title, then start date, then a start that is later than the end.
        assertEquals("请选择开始日期", lastToast());
        type(create, R.id.starttimeet, "2026-05-08");
        type(create, R.id.endtimeet, "2026-05-06");
        click(create, R.id.scheduleBtn);
        waitUntil("the refusal", () -> "开始时间不能晚于结束时间".equals(lastToast()));
        type(create, R.id.endtimeet, "2026-05-09");
        type(create, R.id.contentEt, "整理本周进度");
        click(create, R.id.scheduleBtn);
        waitUntil("the saved plan", create::isFinishing);
        assertEquals(ResultEnum.SCHEDULE_CREATE.getCode(), shadowOf(create).getResultCode());
        JsonObject plan = server.store().table(Tables.WORKPLAN).all().get(0);
        assertEquals("准备周会材料", Rows.str(plan, "title"));
        assertEquals("2026-05-09", Rows.str(plan, "endTime"));

        // Passing the stored row, turned by Gson into a WorkPlanEntity, under "workplan" opens the
        // same screen as an editor. The table keeps a single row, so the edit updates in place.
        Intent edit = new Intent().putExtra("workplan", new Gson().fromJson(plan, WorkPlanEntity.class));
        WorkPlanActivity editor = Robolectric.buildActivity(WorkPlanActivity.class, edit).setup().get();
        assertNotNull(findText(editor, "准备周会材料"));
        type(editor, R.id.titleet, "准备周会材料与演示");
        click(editor, R.id.scheduleBtn);
        waitUntil("the updated plan", editor::isFinishing);
        assertEquals("准备周会材料与演示", Rows.str(plan, "title"));
        assertEquals(1, server.store().table(Tables.WORKPLAN).size());

        Intent view = new Intent().putExtra("workplan", new Gson().fromJson(plan, WorkPlanEntity.class));
        WorkPlanViewActivity viewer = Robolectric.buildActivity(WorkPlanViewActivity.class, view).setup().get();
        // The viewer shows the start and end dates joined by an arrow.
        assertNotNull(findText(viewer, "2026-05-08 -> 2026-05-09"));
        assertNotNull(findText(viewer, "整理本周进度"));
        // Completing after confirmation sets planState to true and records a work log whose
        // content includes the plan title.
        click(viewer, R.id.completeBtn);
        answer("确定");
        waitUntil("the completed plan", viewer::isFinishing);
        assertEquals(ResultEnum.SCHEDULE_COMPLETE.getCode(), shadowOf(viewer).getResultCode());
        assertEquals(true, Rows.bool(plan, "planState"));
        assertTrue(Rows.str(server.store().table(Tables.WORKLOG).all().get(0), "content").contains("准备周会材料与演示"));
    }
}
