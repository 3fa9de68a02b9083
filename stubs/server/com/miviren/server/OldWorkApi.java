// Part of the stand-in for the app's server: the paths only the other version's work screens post (bug log and
// solve, modules for the old forms, tasks I completed, relations of a task, bug statistics).
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntFunction;

/** The rows are those of BugApi, TaskApi and RequirementApi: same tables, same state rules (see BugApi for bugStatus). */
public class OldWorkApi implements Api {
    @Override
    public void register(AppServer server) {
        // {projectId} → [ModuleEntity]: the project's enabled modules, for the module tree of the old forms.
        for (String path : new String[] {"pro/module/toPro4Bug", "pro/module/toPro4Task", "pro/module/toPro4Requirement"}) {
            server.post(path, c -> {
                String projectId = Rows.str(ProjectApi.project(c, c.str("projectId")), "id");
                List<JsonObject> modules = c.table(Tables.MODULE).where(m -> projectId.equals(Rows.str(m, "projectId"))
                        && !Boolean.FALSE.equals(Rows.bool(m, "moduleStatus")));
                modules.sort((a, b) -> Integer.compare(Rows.integer(a, "sortNum", 0), Rows.integer(b, "sortNum", 0)));
                return modules;
            });
        }
        // {bugId} → [BugLog {opContent, logRemark, bugId, createName, createTime}]: the bug's history, newest first.
        server.post("pro/buglog/byBugId", c -> {
            String bugId = Rows.str(BugApi.bug(c, c.str("bugId")), "id");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : Rows.newestFirst(c.table(Tables.WORK_ITEM_LOG).where("fkId", bugId))) {
                logs.add(Rows.obj("id", Rows.str(log, "id"), "bugId", bugId, "opContent", Rows.str(log, "opContent"),
                        "logRemark", Rows.str(log, "logRemark"), "createName", Rows.str(log, "createName"),
                        "createTime", Rows.str(log, "createTime")));
            }
            return logs;
        });
        // {bugId, opType 1 assign to toUserId / 2 solve with solution, descContent, workHours, isWriteLog}: the open turns of the
        // bug end; assigning opens a waiting turn for toUserId, solving leaves the bug waiting to be closed.
        server.post("pro/buglog/doSolve", c -> {
            JsonObject bug = BugApi.bug(c, c.str("bugId"));
            if (Rows.integer(bug, "bugStatus", 0) >= 2) {
                throw new Refusal("问题已解决或已关闭");
            }
            int opType = Rows.integer(c.body(), "opType", 0);
            String op;
            if (opType == 1) {
                String to = c.required("toUserId", "请选择指派给");
                if (c.table(Tables.USER).get(to) == null) {
                    throw new Refusal("指派的用户不存在");
                }
                endTurns(c, bug);
                bug.addProperty("receiverId", to);
                BugApi.newRecord(c, bug, to);
                op = "指派给 " + Views.trueName(c.store(), to);
            } else if (opType == 2) {
                String solution = c.required("solution", "请选择解决方案");
                endTurns(c, bug);
                bug.addProperty("bugStatus", 2);
                bug.addProperty("solution", solution);
                bug.addProperty("solveTime", Store.now());
                String text = Views.dictText(c.store(), Seed.BUG_SOLUTION, solution);
                op = "解决了问题" + (text.isEmpty() ? "" : "(" + text + ")");
            } else {
                throw new Refusal("操作类型错误");
            }
            BugApi.log(c, bug, op, c.str("descContent"), Boolean.TRUE.equals(c.bool("isWriteLog")) ? BugApi.hours(c) : null);
            return Rows.str(bug, "id");
        });
        // {ids} → [BugEntity] / [RequirementEntity]: the bugs and requirements a task is related to (unknown ids skipped).
        server.post("pro/bug/toIds", c -> byIds(c, Tables.BUG, true));
        server.post("pro/requirement/toIds", c -> byIds(c, Tables.REQUIREMENT, false));
        // PageQuery {paramsMap: {projectId?}} → rows TaskEntity: the tasks I carried out that are done (waiting to be
        // checked or checked), newest first.
        server.post("pro/task/completelist", c -> {
            String projectId = Rows.str(c.params(), "projectId");
            return Paging.page(c, Rows.newestFirst(c.table(Tables.TASK).where(t -> c.userId().equals(Rows.str(t, "receiverId"))
                    && Rows.integer(t, "taskStatus", 0) >= 2
                    && (projectId == null || projectId.isEmpty() || projectId.equals(Rows.str(t, "projectId"))))),
                    v -> Views.task(c.store(), v));
        });
        // (empty) → HTML: the bugs of my projects counted by status, one row a project.
        server.post("pro/bug/mstat", c -> statusTable(c, Tables.BUG, "bugStatus", Views::bugStatusText));
    }

    /** HTML: the rows of the table in my projects counted by status (0 to 3, headed by statusText), one row a project. */
    static String statusTable(Call c, String table, String statusField, IntFunction<String> statusText) {
        StringBuilder html = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>项目</th>");
        for (int s = 0; s <= 3; s++) {
            html.append("<th>").append(statusText.apply(s)).append("</th>");
        }
        html.append("<th>合计</th></tr>");
        for (JsonObject project : Rights.projectsOf(c.store(), c.user())) {
            Map<Integer, Integer> counts = new TreeMap<>();
            List<JsonObject> rows = c.table(table).where("projectId", Rows.str(project, "id"));
            for (JsonObject row : rows) {
                counts.merge(Rows.integer(row, statusField, 0), 1, Integer::sum);
            }
            html.append("<tr><td>").append(Rows.str(project, "projectName")).append("</td>");
            for (int s = 0; s <= 3; s++) {
                html.append("<td>").append(counts.getOrDefault(s, 0)).append("</td>");
            }
            html.append("<td>").append(rows.size()).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    /** The bug's waiting or started turns end as done (receiveStatus 2). */
    private static void endTurns(Call c, JsonObject bug) {
        for (JsonObject record : BugApi.openRecords(c, Rows.str(bug, "id"))) {
            record.addProperty("receiveStatus", 2);
            record.addProperty("completeTime", Store.now());
        }
    }

    private static List<JsonObject> byIds(Call c, String table, boolean bugs) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : c.strings("ids")) {
            JsonObject row = c.table(table).get(id);
            if (row != null) {
                rows.add(bugs ? Views.bug(c.store(), row) : Views.requirement(c.store(), row));
            }
        }
        return rows;
    }
}
