/*
 * Tests the main screen that signIn opens. They cover the home tab's notice banner, work feed and
 * attendance permission flow, the pending tab's task, bug and review bars with paging, the created
 * tab's create button shown by role rights, the pending badge count, the version check with its
 * download and install, and leaving by pressing back twice. Each test seeds rows straight into the
 * server store before signIn, because the tabs load when the main screen opens, then reads the
 * tabs through openTab and the list helpers. Signing in again builds a new main screen that
 * reloads from the store, which is how a test sees data it has changed.
 */
package com.miviren.app;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miviren.app.home.ui.HomeFragment;
import com.miviren.app.my.ui.DutyActivity;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.pro.entity.WorkItemLogEntity;
import com.miviren.app.task.WorkTestBase;
import com.miviren.server.AppServer;
import com.miviren.server.Call;
import com.miviren.server.Rows;
import com.miviren.server.Seed;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.SessionStore;

/** The main screen: the home, pending and created tabs, the pending badge, the version check and the exit. */
public class MainTabsTest extends WorkTestBase {

    /**
     * The admin's user id, read from the store on each call.
     */
    private String admin() {
        return Rows.str(server.user(AppServer.ADMIN_USER), "id");
    }

    private String company() {
        return Rows.str(server.user(AppServer.ADMIN_USER), "belongCompanyId");
    }

    /**
     * A task in the admin's company, created by the admin, with the given receiver and status. The
     * pending list filters by receiver and status.
     */
    private JsonObject task(String projectId, String name, String receiver, int status) {
        return server.store().table(Tables.TASK).insert(Rows.obj("taskName", name, "projectId", projectId, "taskType", "1",
                "taskPriority", 2, "receiverId", receiver, "createId", admin(), "taskStatus", status,
                "startTime", "2026-03-02", "endTime", "2026-03-06", "companyId", company()));
    }

    /**
     * Besides the bug row, a receiver row with its own receiveStatus. The pending tab counts
     * receiveStatus 0 and 1 and not 2, as the tests below show.
     */
    private void bug(String projectId, String title, String receiver, int receiveStatus) {
        JsonObject bug = server.store().table(Tables.BUG).insert(Rows.obj("bugTitle", title, "projectId", projectId,
                "bugType", "1", "seriousLevel", "2", "priorityLevel", 2, "receiverId", receiver, "createId", admin(),
                "bugStatus", 1, "companyId", company()));
        server.store().table(Tables.BUG_RECEIVER).insert(Rows.obj("bugId", Rows.str(bug, "id"), "receiverId", receiver,
                "receiveStatus", receiveStatus));
    }

    /**
     * A requirement plus a review log row with reviewStatus 0, which puts the requirement in the
     * receiver's pending reviews.
     */
    private void review(String projectId, String title, String receiver) {
        JsonObject requirement = server.store().table(Tables.REQUIREMENT).insert(Rows.obj("requirementTitle", title,
                "projectId", projectId, "priorityLevel", 2, "requirementSrc", "1", "workHours", 6, "createId", admin()));
        server.store().table(Tables.REVIEW_LOG).insert(Rows.obj("requirementId", Rows.str(requirement, "id"),
                "receiverId", receiver, "reviewStatus", 0));
    }

    /** Another user of the admin's company: no super user, a role of those rights, a member of the project with them. */
    private JsonObject colleague(String userName, String projectId, List<String> rights) {
        // The company role and the project role get the same rights list.
        // createdTabShowsTheCreateButtonByRights later changes only the project role, found by its
        // name.
        JsonObject role = server.store().table(Tables.ROLE).insert(Rows.obj("roleName", "访客", "isProject", false,
                "status", true, "companyId", company(), "menuAndOpList", rights));
        JsonObject proRole = server.store().table(Tables.ROLE).insert(Rows.obj("roleName", "观察员", "isProject", true,
                "status", true, "companyId", company(), "menuAndOpList", rights));
        JsonObject user = server.store().table(Tables.USER).insert(Rows.obj("userName", userName, "trueName", "韩梅梅",
                "belongCompanyId", company(), "belongCompanyName", AppServer.COMPANY_NAME, "belongRoleId", Rows.str(role, "id"),
                "belongDeptId", Rows.str(server.user(AppServer.ADMIN_USER), "belongDeptId"), "isSuper", false,
                "userStatus", 0, "userType", 1));
        // The membership carries the project role, so the project's rights come from proRole.
        server.store().table(Tables.PRO_USER).insert(Rows.obj("userId", Rows.str(user, "id"), "projectId", projectId,
                "roleId", Rows.str(proRole, "id"), "recordStatus", 0));
        return user;
    }

    /** Answers the system's permission dialog that the screen opened last, as the user would. */
    private void answerPermissions(Activity activity, boolean grant) {
        // The array lets the lambda keep the permission request it finds while draining the queue.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        String request = "android.content.pm.action.REQUEST_PERMISSIONS";
        waitUntil("the permission request", () -> {
            // Drains every activity started for a result and keeps the last permission request.
            // Starts of other kinds are dropped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                asked[0] = request.equals(r.intent.getAction()) ? r : asked[0];
            }
            return asked[0] != null;
        });
        // The same request is also queued as a plain start. Taking it here means later
        // getNextStartedActivity checks, such as the attendance one, see only what came after.
        assertEquals(request, shadowOf(activity).getNextStartedActivity().getAction());
        String[] names = asked[0].intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PERMISSION_GRANTED : PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow application as well makes the app's later permission checks
            // pass, as they would after a real grant.
            shadowOf(app).grantPermissions(names);
        }
        // The answer is shaped like the system's: the same names and one result per name, all
        // granted or all denied.
        shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the main screen has handled the version reply (it logs the versions it compares). */
    private void versionChecked(int times) {
        // The log count grows over the whole test, so times is the total number of checks so far.
        // The third signIn waits for 3.
        waitUntil("the version check", () -> ShadowLog.getLogsForTag("@@@@version").size() == times);
    }

    private static boolean dialogShown(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Matches on the title, so a dialog with other text does not count.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    @Test
    public void homeShowsUnreadNoticesTheWorkFeedAndAsksBeforeAttendance() {
        // A notice in the admin's company, which the home banner shows as its slide caption.
        server.store().table(Tables.NOTICE).insert(Rows.obj("title", "系统升级通知", "content", "<p>周六升级</p>",
                "attaId", "a1", "companyId", company()));
        // Two logs of the admin's company and one of another company, which the feed must leave
        // out.
        for (String[] log : new String[][] {{"创建了问题", "登录按钮无响应", "2026-03-01 09:00:00", company()},
                {"开始了任务", "首页改版", "2026-03-02 10:00:00", company()}, {"关闭了问题", "别家的问题", "2026-03-03 10:00:00", "0"}}) {
            server.store().table(Tables.WORK_ITEM_LOG).insert(Rows.obj("opContent", log[0], "workItemTitle", log[1],
                    "createTime", log[2], "companyId", log[3], "createId", admin(), "logType", 1));
        }
        MainTabActivity main = signIn();
        HomeFragment home = openTab(main, "首页", HomeFragment.class);
        TextView caption = home.getView().findViewById(R.id.bannerDesc);
        waitUntil("the notice's slide", () -> "系统升级通知".contentEquals(caption.getText()));
        PullToRefreshListView feed = home.getView().findViewById(R.id.lv);
        waitUntil("the feed", () -> rows(feed) != null);
        // The assertion's message gives the reason the pull is off.
        assertFalse("nothing reloads the feed, so it does not offer a pull", feed.isPullToRefreshEnabled());
        // Only the company's two logs appear, newest first by createTime, so the task log comes
        // before the bug log.
        assertEquals(2, rows(feed).getCount());
        assertEquals("开始了任务", ((WorkItemLogEntity) rows(feed).getItem(0)).getOpContent());
        assertEquals("登录按钮无响应", ((WorkItemLogEntity) rows(feed).getItem(1)).getWorkItemTitle());
        waitUntil("the feed's rows", () -> findText(feed, "首页改版") != null);
        // The row shows the admin's display name as the one who acted.
        assertNotNull(findText(row(feed, "首页改版"), AppServer.ADMIN_NAME));

        // Attendance asks for the location first; refused, nothing opens.
        click(main, R.id.dutygrid);
        // Attendance first shows a location rationale dialog and then the system request. Denied,
        // nothing starts.
        confirm("位置权限将作用于获取wifi信息，用于考勤功能", "我知道了");
        answerPermissions(main, false);
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.dutygrid);
        confirm("位置权限将作用于获取wifi信息，用于考勤功能", "我知道了");
        // Granted after the same dialog, the attendance screen starts.
        answerPermissions(main, true);
        Intent duty = shadowOf(main).getNextStartedActivity();
        assertNotNull(duty);
        assertEquals(DutyActivity.class.getName(), duty.getComponent().getClassName());
    }

    @Test
    public void pendingBarsListMyOpenWorkAndPullUpAsksForMore() throws Exception {
        String projectId = newProject("移动端");
        // A colleague with no rights, used only as the receiver of work that must not appear in
        // the admin's lists.
        String other = Rows.str(colleague("han@example.com", projectId, Arrays.asList()), "id");
        for (int i = 1; i <= 12; i++) {
            // i % 2 alternates statuses: odd i gives 1 (started) and even i gives 0. All twelve
            // are open work.
            task(projectId, String.format("任务%02d", i), admin(), i % 2);
        }
        // Status 2 and another receiver's task are both kept out of the pending list.
        task(projectId, "已完成的任务", admin(), 2);
        task(projectId, "别人的任务", other, 0);
        bug(projectId, "我的问题", admin(), 0);
        bug(projectId, "在修的问题", admin(), 1);
        bug(projectId, "已修的问题", admin(), 2);
        bug(projectId, "别人的问题", other, 0);
        review(projectId, "我的需求", admin());
        review(projectId, "别人的需求", other);
        MainTabActivity main = signIn();
        PendingFragment pending = openTab(main, "待办", PendingFragment.class);
        PullToRefreshListView list = pending.getListView();
        assertFalse("nothing is created from the pending tab", pending.getView().findViewById(R.id.createBtn).isShown());
        // The first page holds 10 of the 12 open tasks.
        waitUntil("my first page of tasks", () -> rows(list) != null && rows(list).getCount() == 10);
        // Task 11 has odd i, so status 1, and its row shows the started badge in the color
        // asserted here.
        assertEquals("the started badge stays blue beside the priority chips", 0xFF1E88E5,
                ((GradientDrawable) row(list, "任务11").findViewById(R.id.statusTextTv).getBackground()).getColor().getDefaultColor());
        // Task 12 has status 0, so binding task 11's row to it must clear the badge background.
        assertNull("a reused row loses the started badge", recycle(row(list, "任务11"), "任务12").findViewById(R.id.statusTextTv).getBackground());
        pullUp(list);
        // After the pull-up, all 12 open tasks are listed.
        waitUntil("the rest of my tasks", () -> rows(list).getCount() == 12);
        Call last = null;
        // Keeps the last personal task request, which is the one the pull-up made.
        for (Call call : server.requests()) {
            last = call.path().equals("pro/task/doPersonal") ? call : last;
        }
        // The pull-up request's rows field is 20: the first size of 10 plus 10, not a page number.
        assertEquals(20, (int) Rows.integer(last.body(), "rows"));

        findText(pending.getView(), "待修问题").performClick();
        waitUntil("my bugs", () -> findText(list, "我的问题") != null);
        // Two bugs: receiveStatus 0 and 1. The fixed one (2) and the colleague's are left out.
        assertEquals(2, rows(list).getCount());
        // The fixing bug's badge must be cleared when its row is reused for the bug with
        // receiveStatus 0.
        assertNull("a reused row loses the fixing badge", recycle(row(list, "在修的问题"), "我的问题").findViewById(R.id.statusTv).getBackground());
        findText(pending.getView(), "待评审需求").performClick();
        waitUntil("my reviews", () -> findText(list, "我的需求") != null);
        // Only the admin's review; the colleague's is left out.
        assertEquals(1, rows(list).getCount());
        findText(pending.getView(), "待办任务").performClick();
        waitUntil("my tasks again", () -> findText(list, "任务12") != null);
    }

    @Test
    public void createdTabShowsTheCreateButtonByRights() {
        String projectId = newProject("移动端");
        MainTabActivity main = signIn();
        MyCreatedFragment created = openTab(main, "我创建的", MyCreatedFragment.class);
        // The bars appear after the project rights reply, whose path the server must have served.
        waitUntil("the bars after the project rights", () -> findText(created.getView(), "需求") != null);
        assertTrue(server.paths().contains("pro/proauth"));
        // The admin's rights include adding on all three bars, so the button shows on each.
        waitUntil("the task create button", () -> created.getCreateButton().isShown());
        for (String bar : new String[] {"问题", "需求", "任务"}) {
            findText(created.getView(), bar).performClick();
            assertTrue(bar, created.getCreateButton().isShown());
        }

        // A user whose roles name the menus but grant no adding sees no create button on any bar.
        List<String> menusOnly = Arrays.asList(Seed.MENUS.get("taskMenuName"), Seed.MENUS.get("bugMenuName"),
                Seed.MENUS.get("requirementMenuName"));
        // The rights name the three menus with no operation, so the role lists the menus but
        // grants no adding.
        colleague("han@example.com", projectId, menusOnly);
        MainTabActivity hers = signIn("han@example.com");
        MyCreatedFragment herCreated = openTab(hers, "我创建的", MyCreatedFragment.class);
        waitUntil("her bars", () -> findText(herCreated.getView(), "需求") != null);
        // Waited for, not asserted, because the button's state follows the rights reply.
        waitUntil("no task create button", () -> !herCreated.getCreateButton().isShown());
        for (String bar : new String[] {"问题", "需求", "任务"}) {
            findText(herCreated.getView(), bar).performClick();
            assertFalse(bar, herCreated.getCreateButton().isShown());
        }

        // Adding bugs granted by her project role alone shows the button on the bugs bar.
        List<String> withAdd = new ArrayList<>(menusOnly);
        // A right is a menu name and an operation name joined by a colon.
        withAdd.add(Seed.MENUS.get("bugMenuName") + ":" + Seed.OPS.get("op_add"));
        // Only the project role gains adding on bugs. JsonObject.add replaces the existing rights
        // member.
        server.store().table(Tables.ROLE).first(r -> "观察员".equals(Rows.str(r, "roleName"))).add("menuAndOpList", new Gson().toJsonTree(withAdd));
        // A new sign-in reloads the rights, so the changed role takes effect.
        MyCreatedFragment again = openTab(signIn("han@example.com"), "我创建的", MyCreatedFragment.class);
        waitUntil("her bars again", () -> findText(again.getView(), "需求") != null);
        findText(again.getView(), "问题").performClick();
        assertTrue(again.getCreateButton().isShown());
    }

    @Test
    public void pendingBadgeCountsMyOpenWork() {
        MainTabActivity empty = signIn();
        // The third tab holds the pending badge as its second child.
        View badge = ((ViewGroup) ((ViewGroup) empty.findViewById(R.id.tabbar)).getChildAt(2)).getChildAt(1);
        waitUntil("the counts", () -> SessionStore.getWorkbenchCount(app) != null);
        // With no open work, the badge stays hidden after the counts are in.
        assertFalse(badge.isShown());

        String projectId = newProject("移动端");
        // Counted: the started task, the bug with receiveStatus 0 and the review. The finished
        // task (status 2) is not counted, so the badge shows 3.
        task(projectId, "首页改版", admin(), 1);
        task(projectId, "已完成", admin(), 2);
        bug(projectId, "支付超时", admin(), 0);
        review(projectId, "导出报表", admin());
        MainTabActivity main = signIn();
        waitUntil("the badge", () -> findText(main.findViewById(R.id.tabbar), "3") != null);
    }

    @Test
    public void newerVersionIsOfferedSkippedOrDownloadedAndInstalled() throws Exception {
        signIn();
        // The server's version matches the app's. The looper is idled after the check so a dialog,
        // if one were shown, would be up before the assertion.
        versionChecked(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("same version", dialogShown("版本更新"));

        // A higher server version code makes the next check offer the upgrade.
        server.setVersionCode(2);
        signIn();
        waitUntil("the upgrade dialog", () -> dialogShown("版本更新"));
        // Skipping stores version 2 in the session store, and the next sign-in's check respects
        // it.
        answer("跳过此版本");
        assertTrue(SessionStore.containsJumpVersion(app, 2));
        signIn();
        // This is the third check of the test, counted across the earlier sign-ins.
        versionChecked(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("skipped version", dialogShown("版本更新"));

        // Version 3 was never skipped, so the dialog shows again.
        server.setVersionCode(3);
        byte[] apk = "PK\3\4 the release package".getBytes();
        // The server serves these bytes under the file name, and the test compares them with the
        // saved file at the end.
        server.store().putFile("miviren-3.apk", apk);
        // Storage permissions are granted up front so the download does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity main = signIn();
        waitUntil("the upgrade dialog", () -> dialogShown("版本更新"));
        // The positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null; // task by task: idle() would never end while SpotsDialog spins
        for (long end = System.currentTimeMillis() + 10_000; install == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // One task at a time, checking after each whether the install screen has started.
            shadowOf(Looper.getMainLooper()).runOneTask();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the install", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points through the app's file provider at the saved package.
        assertEquals("com.base.provider.PmFileProvider", install.getData().getAuthority());
        File saved = new File(main.getExternalFilesDir("download"), "miviren-3.apk");
        // The saved file's bytes must equal the served ones.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainTabActivity main = signIn();
        // The first press only toasts and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        // The current manager is saved so the finally block can restore it.
        SecurityManager none = System.getSecurityManager();
        // The manager allows every permission but throws from checkExit, so the app's System.exit
        // call raises an exception instead of ending the test JVM. Its message carries the exit
        // status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second press did not call System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            // The app exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored even when the assertion fails, so later tests run without this manager.
            System.setSecurityManager(none);
        }
        // Besides calling exit, the second press also finished the screen.
        assertTrue(main.isFinishing());
    }
}
