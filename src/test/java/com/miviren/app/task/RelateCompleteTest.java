/*
 * Checks a task that fails its check on CheckTaskActivity and goes through RelateCompleteActivity,
 * where the task's related bugs and requirements are ticked. It seeds a task awaiting check
 * (taskStatus 2) linked to two bugs and one requirement. It ticks bugs and requirements on and off
 * while reading the selected-id strings, then submits. It then checks that the task went back to
 * status 1 with the checker's name, that a second submit is refused with the screen left open, and
 * that a task with only requirements still lists them.
 */
package com.miviren.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miviren.app.R;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.CheckTaskActivity;
import com.miviren.app.task.ui.RelateCompleteActivity;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;
import com.miviren.server.Views;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

/** The other version's task check: a task related to bugs and requirements is verified on the relation screen. */
public class RelateCompleteTest extends WorkTestBase {

    @Test
    public void verifyATaskWithItsRelatedBugsAndRequirements() {
        String projectId = newProject("移动端");
        String admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        JsonObject bug = server.store().table(Tables.BUG).insert(Rows.obj("bugTitle", "登录闪退", "projectId", projectId,
                "priorityLevel", 2, "bugStatus", 2, "receiverId", admin, "createId", admin));
        // An id that ends in the first bug's id
        JsonObject other = server.store().table(Tables.BUG).insert(Rows.obj("id", "x" + Rows.str(bug, "id"), "bugTitle", "登录卡顿",
                "projectId", projectId, "priorityLevel", 2, "bugStatus", 2, "receiverId", admin, "createId", admin));
        JsonObject requirement = server.store().table(Tables.REQUIREMENT).insert(Rows.obj("requirementTitle", "微信登录",
                "projectId", projectId, "priorityLevel", 1, "createId", admin));
        JsonObject task = server.store().table(Tables.TASK).insert(Rows.obj("taskName", "登录改版", "projectId", projectId,
                "taskType", "1", "taskPriority", 2, "receiverId", admin, "createId", admin, "taskStatus", 2,
                "bugIds", Arrays.asList(Rows.str(bug, "id"), Rows.str(other, "id")),
                "requirementIds", Collections.singletonList(Rows.str(requirement, "id"))));
        storeSignedIn();
        // The task reaches the screen as a TaskEntity extra built from Views.task applied to the
        // stored row.
        Intent intent = new Intent(app, CheckTaskActivity.class)
                .putExtra("task", new Gson().fromJson(Views.task(server.store(), task), TaskEntity.class));
        CheckTaskActivity check = Robolectric.buildActivity(CheckTaskActivity.class, intent).setup().get();

        // Pressing unpassTv opens the relation screen for the same task.
        click(check, R.id.unpassTv);
        RelateCompleteActivity relate = next(check, RelateCompleteActivity.class);
        waitUntil("the related bug and requirement", () -> findText(relate, "登录闪退") != null
                && findText(relate, "微信登录") != null);
        assertEquals("登录改版", ((TextView) relate.findViewById(R.id.headtitletv)).getText().toString());
        row(relate, "登录闪退").performClick();
        // Selected ids are kept as one string with a comma after each id, so a single ticked bug
        // gives its id followed by ",".
        assertEquals(Rows.str(bug, "id") + ",", relate.getSelectedBugIds());
        ListView bugs = relate.findViewById(R.id.relateBugs);
        // getView with no view to reuse binds row 0 anew, and its checkbox must still show the
        // tick.
        assertTrue("a row bound again keeps its tick", ((CheckBox) bugs.getAdapter().getView(0, null, bugs)
                .findViewById(R.id.bugCheckBox)).isChecked());
        row(relate, "登录卡顿").performClick();
        row(relate, "登录闪退").performClick();
        // The second bug's id ends with the first's, so unticking the first must remove only that
        // exact id and leave the second's id plus ",".
        assertEquals(Rows.str(other, "id") + ",", relate.getSelectedBugIds());
        row(relate, "微信登录").performClick();
        row(relate, "微信登录").performClick();
        // Ticking the requirement twice leaves it unticked and the requirement string empty.
        assertFalse(((CheckBox) row(relate, "微信登录").findViewById(R.id.requirementCheckBox)).isChecked());
        assertEquals("", relate.getSelectedRequirementIds());

        click(relate, R.id.submitBtn);
        returnResult(check, relate);
        // A failed check sends the task back to its receiver at status 1, with the admin recorded
        // as the checker.
        assertEquals("not passed: back to its receiver", 1, (int) Rows.integer(task, "taskStatus"));
        assertEquals(AppServer.ADMIN_NAME, Rows.str(task, "checkTrueName"));
        assertTrue(check.isFinishing());

        // The task is checked now: a second check is refused and the screen stays.
        RelateCompleteActivity late = Robolectric.buildActivity(RelateCompleteActivity.class, relate.getIntent()).setup().get();
        // A fresh screen from the same intent submits again; the task no longer awaits its check,
        // so the server refuses and the screen stays open.
        click(late, R.id.submitBtn);
        waitUntil("the refusal", () -> "任务不是待验收状态".equals(lastToast()));
        assertFalse(late.isFinishing());

        // A task related to requirements alone
        task.remove("bugIds");
        // bugIds was removed from the stored task, so requirements alone are related, and the
        // screen must still load them.
        RelateCompleteActivity requirementsOnly = Robolectric.buildActivity(RelateCompleteActivity.class, new Intent(app,
                RelateCompleteActivity.class).putExtra("task", new Gson().fromJson(Views.task(server.store(), task), TaskEntity.class)))
                .setup().get();
        waitUntil("the related requirement", () -> findText(requirementsOnly, "微信登录") != null);
    }
}
