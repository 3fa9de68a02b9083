// Part of the stand-in for the app's server: the paths only the other version's organisation screens post (entering a
// joined project, today's clock-ins and work logs of the old home, the old work log form, the old change-mobile check,
// task statistics).
package com.miviren.server;

/** The rows are those of ProjectApi, DutyApi, WorkLogApi and TaskApi: same tables (see TaskApi for taskStatus). */
public class OldOrgApi implements Api {
    @Override
    public void register(AppServer server) {
        // {id} → [str]: my rights in that project (menu:op entries of the role I hold there; all for a super user).
        server.post("pro/project/toProOp", c -> Rights.ofUserInProject(c.store(), c.user(),
                Rows.str(ProjectApi.project(c, c.str("id")), "id")));
        // (empty) → [DutyEntity]: my clock-ins of today.
        server.post("pro/duty/toDay", c -> c.table(Tables.DUTY).where(d -> c.userId().equals(Rows.str(d, "createId"))
                && Store.today().equals(Rows.str(d, "dutyDate"))));
        // (empty) → int: my work logs of today.
        server.post("sys/worklog/toDayCount", c -> c.table(Tables.WORKLOG).count(w -> c.userId().equals(Rows.str(w, "createId"))
                && Rows.str(w, "recordDate") != null && Rows.str(w, "recordDate").startsWith(Store.today())));
        // {content, recordDate} → the log's id: a work log of the old form, with no project and no hours.
        server.post("sys/worklog/doInsert", c -> Rows.str(c.table(Tables.WORKLOG).insert(Rows.obj("content",
                c.required("content", "请输入日志内容"), "recordDate", Rows.blank(c.body(), "recordDate") ? Store.today()
                : c.str("recordDate"), "workHours", 0, "createId", c.userId(), "companyId", c.companyId())), "id"));
        // {userMobile} → int: the accounts that already use the number (the old change-mobile screen's check).
        server.post("sys/user/checkLoginMobile", UserApi::accountsWithMobile);
        // (empty) → HTML: the tasks of my projects counted by status, one row a project.
        server.post("pro/task/mstat", c -> OldWorkApi.statusTable(c, Tables.TASK, "taskStatus", Views::taskStatusText));
    }
}
