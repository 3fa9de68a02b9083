/*
 * Opens ProjectHomeActivity for one project and checks that its 我完成 tab lists only the signed-in
 * admin's tasks in statuses 2 and 3. Four tasks cover the cases: the admin's at status 2 and 3
 * must show, while the admin's at status 1 and another user's at status 3 must not. The activity
 * is built directly after storeSignedIn, so the current project has to be saved with AppHelper
 * first.
 */
package com.miviren.app.task;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.Gson;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.pro.ui.ProjectHomeActivity;
import com.miviren.app.task.ui.TaskFragment;
import com.miviren.app.task.ui.TaskMyFinshFragment;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.util.AppHelper;

/** The other version's project home: its task tab lists, under 我完成, the tasks I carried out to the end. */
public class FinishedTasksTest extends WorkTestBase {

    /**
     * The receiver is also the creator, so the receiver alone decides whose task it is.
     */
    private void task(String projectId, String name, String receiverId, int status) {
        server.store().table(Tables.TASK).insert(Rows.obj("taskName", name, "projectId", projectId, "taskType", "1",
                "taskPriority", 2, "receiverId", receiverId, "createId", receiverId, "taskStatus", status));
    }

    @Test
    public void myFinishedTasksInTheProjectHome() {
        String projectId = newProject("移动端");
        String admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        String other = Rows.str(server.store().table(Tables.USER).insert(Rows.obj("trueName", "李四")), "id");
        task(projectId, "登录改版", admin, 2);
        task(projectId, "注册改版", admin, 3);
        task(projectId, "找回密码", admin, 1);
        task(projectId, "个人中心", other, 3);
        storeSignedIn();
        // The stored project row is turned into a ProjectEntity with Gson and saved as the current
        // project before the home screen is built.
        AppHelper.setCurrentProject(new Gson().fromJson(server.store().table(Tables.PROJECT).get(projectId),
                ProjectEntity.class), app);
        ProjectHomeActivity home = Robolectric.buildActivity(ProjectHomeActivity.class).setup().get();
        waitUntil("the task tab's tabs", () -> findText(home, "我完成") != null);

        tab(home, "我完成");
        // The task tab is taken as the home screen's first fragment, and the finished list as the
        // page the view pager shows after the tab switch.
        TaskFragment tasks = (TaskFragment) home.getSupportFragmentManager().getFragments().get(0);
        View finished = ((TaskMyFinshFragment) tasks.getFragments().get(tasks.getViewPager().getCurrentItem())).getView();
        waitUntil("my finished tasks", () -> findText(finished, "登录改版") != null && findText(finished, "注册改版") != null);
        assertNull(findText(finished, "找回密码"));
        assertNull(findText(finished, "个人中心"));
    }
}
