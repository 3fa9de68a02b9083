package com.miviren.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TaskTest extends AppTestBase {

    /** A project of the admin's company with the admin as its member (the receiver picker lists members). */
    private String newProject(String name) {
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        JsonObject project = server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", name, "recordStatus", 0,
                "companyId", Rows.str(admin, "belongCompanyId"), "createId", Rows.str(admin, "id")));
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(admin, "id"), "projectId",
                Rows.str(project, "id"), "recordStatus", 0));
        return Rows.str(project, "id");
    }

    /** Turns the main screen to the tab with that title and answers its fragment. */
    private <F extends Fragment> F openTab(MainTabActivity main, String title, Class<F> type) {
        ((View) findText(main, title).getParent().getParent()).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks the option of that index in the picker dialog the view opens. */
    private void pick(Activity activity, int id, int index) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** Clicks the button with that text in the latest dialog. */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && text.equals(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void createTask() {
        String projectId = newProject("移动端");
        MainTabActivity main = signIn();
        MyCreatedFragment created = openTab(main, "我创建的", MyCreatedFragment.class);
        waitUntil("the created tab's bars", () -> findText(created.getView(), "任务") != null);
        findText(created.getView(), "任务").performClick();
        waitUntil("the create button", () -> created.getCreateButton().isShown());
        created.getCreateButton().performClick();
        TaskFormActivity form = next(main, TaskFormActivity.class);

        click(form, R.id.taskSubmitBtn);
        assertEquals("请输入任务名称", lastToast());
        type(form, R.id.titleet, "登录页改版");
        click(form, R.id.taskSubmitBtn);
        assertEquals("请选择项目", lastToast());
        pick(form, R.id.project_et, 0);
        waitUntil("the project's members", () -> form.getProusers() != null);
        pick(form, R.id.taskTypeEt, 0);
        pick(form, R.id.priorityEt, 1);
        pick(form, R.id.receiverEt, 0);
        type(form, R.id.startDateEt, "2026-03-05");
        type(form, R.id.endDateEt, "2026-03-01");
        click(form, R.id.taskSubmitBtn);
        assertEquals(form.getString(R.string.task_datecheck), lastToast());
        type(form, R.id.endDateEt, "2026-03-09");
        form.getContentEt().setHtml("<p>按新设计稿改</p>");
        click(form, R.id.taskSubmitBtn);

        waitUntil("the continue question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "是的") != null);
        answer("否");
        assertEquals(true, form.isFinishing());
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);

        JsonObject task = server.store().table(Tables.TASK).all().get(0);
        assertEquals("登录页改版", Rows.str(task, "taskName"));
        assertEquals(projectId, Rows.str(task, "projectId"));
        assertEquals(0, (int) Rows.integer(task, "taskStatus"));
        assertEquals("2026-03-09", Rows.str(task, "endTime"));
        assertEquals("<p>按新设计稿改</p>", Rows.str(task, "taskDesc"));
        waitUntil("the new task in the list", () -> findText(created.getView(), "登录页改版") != null);
        assertNotNull(findText(created.getView(), "计划: 2026-03-05 至 2026-03-09"));
    }
}
