/*
 * Seeds two projects the admin joined under the 项目经理 role, one linked with membership recordStatus
 * 0 and one with 1, each holding one task. It then hosts ProjectPendFragment on its own and checks
 * that only the status-0 project is listed. Clicking that project must open ProjectHomeActivity
 * with the project set as current, its name as title and three tabs. The task tab must show only
 * that project's own task. join and task write rows straight into the server store before sign-in,
 * so the screens find them on first load.
 */
package com.miviren.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.miviren.app.AppTestBase;
import com.miviren.app.R;
import com.miviren.app.pro.ui.ProjectHomeActivity;
import com.miviren.app.pro.ui.ProjectPendFragment;
import com.miviren.server.AppServer;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.common.util.AppHelper;

/** The other version's joined-projects list (no screen hosts it, so a bare activity does) and the project home it opens. */
public class JoinedProjectTest extends AppTestBase {

    /**
     * Inserts a project of the admin's company and links the admin to it with the role named 项目经理,
     * which the role table is expected to hold. memberStatus becomes the link row's recordStatus,
     * and the test treats 0 as joined and 1 as quit. Returns the new project's id.
     */
    private String join(String name, int memberStatus) {
        JsonObject admin = server.user(AppServer.ADMIN_USER);
        JsonObject project = server.store().table(Tables.PROJECT).insert(Rows.obj("projectName", name, "recordStatus", 0,
                "companyId", Rows.str(admin, "belongCompanyId"), "createId", Rows.str(admin, "id")));
        JsonObject role = server.store().table(Tables.ROLE).first(r -> "项目经理".equals(Rows.str(r, "roleName")));
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(admin, "id"), "roleId", Rows.str(role, "id"),
                "projectId", Rows.str(project, "id"), "recordStatus", memberStatus));
        return Rows.str(project, "id");
    }

    /**
     * Adds a task of taskType "1" with taskStatus 0 that the admin both creates and receives, so
     * it counts as the admin's own task in the given project.
     */
    private void task(String projectId, String name) {
        String admin = Rows.str(server.user(AppServer.ADMIN_USER), "id");
        server.store().table(Tables.TASK).insert(Rows.obj("taskName", name, "projectId", projectId, "taskType", "1",
                "receiverId", admin, "createId", admin, "taskStatus", 0, "companyId",
                Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId")));
    }

    @Test
    public void openJoinedProjectHome() {
        String projectId = join("官网改版", 0);
        task(projectId, "首页改版");
        task(join("旧版官网", 1), "库存盘点"); // quit: not among my projects
        storeSignedIn();
        // The fragment goes into android.R.id.content of a plain FragmentActivity, and commitNow
        // attaches it at once so its views exist before the wait below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectPendFragment()).commitNow();
        waitUntil("the joined project", () -> findText(host, "官网改版") != null);
        // The member's role name is shown on the project row.
        assertNotNull(findText(host, "项目经理"));
        assertNull(findText(host, "旧版官网"));

        ((View) findText(host, "官网改版").getParent()).performClick();
        ProjectHomeActivity home = next(host, ProjectHomeActivity.class);
        // The home screen must have stored the clicked project as the current project.
        assertEquals(projectId, AppHelper.getCurrentProject(home).getId());
        assertEquals("官网改版", ((TextView) home.findViewById(R.id.headtitletv)).getText().toString());
        for (String tab : new String[] {"任务", "问题", "需求"}) {
            assertNotNull("no tab " + tab, findText(home, tab));
        }
        // The task tab fills in after the tabs appear, hence a wait of its own; the quit project's
        // task must not show here.
        waitUntil("my task in the task tab", () -> findText(home, "首页改版") != null);
        assertNull("another project's task", findText(home, "库存盘点"));
    }
}
