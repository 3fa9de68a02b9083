// Part of the stand-in for the app's server: tasks, their state changes and their work item logs.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * taskStatus: 0 to start, 1 started, 2 done and waiting to be checked, 3 checked. Only the receiver starts and completes
 * a task; its creator, or whoever holds the check right in its project, checks it. Edit and delete only at status 0.
 * The lists of the tabs (pro/task/doPersonal, pro/task/mycreated) are in TabListsApi.
 */
public class TaskApi implements Api {
    /** The fields the form sends that the task row keeps. */
    private static final String[] FORM_FIELDS = {"taskName", "projectId", "proModule", "taskType", "receiverId", "taskDesc",
            "taskPriority", "startTime", "endTime"};

    @Override
    public void register(AppServer server) {
        server.post("pro/task/doInsert", c -> {
            JsonObject task = form(c, new JsonObject());
            task.addProperty("taskStatus", 0);
            task.addProperty("createId", c.userId());
            task.addProperty("createName", Rows.str(c.user(), "trueName"));
            task.addProperty("companyId", c.companyId());
            c.table(Tables.TASK).insert(task);
            AttachmentApi.link(c.store(), c.strings("fileIds"), Rows.str(task, "id"));
            log(c, task, "创建了任务，指派给 " + BugApi.name(c, Rows.str(task, "receiverId")), null, null);
            return Rows.str(task, "id");
        });
        server.post("pro/task/doUpdate", c -> {
            JsonObject task = task(c, c.str("id"));
            if (Rows.integer(task, "taskStatus", 0) > 0) {
                throw new Refusal("任务已开始，不能编辑");
            }
            form(c, task);
            AttachmentApi.link(c.store(), c.strings("fileIds"), Rows.str(task, "id"));
            log(c, task, "编辑了任务", null, null);
            return Rows.str(task, "id");
        });
        // {id} → the description HTML for the editor.
        server.post("pro/task/getDesc", c -> {
            String desc = Rows.str(task(c, c.str("id")), "taskDesc");
            return desc == null ? "" : BugApi.absoluteSrcs(desc, c.server().baseUrl());
        });
        // {ids} → deletes my tasks that have not started, with their logs and attachments.
        server.post("pro/task/doDel", c -> {
            List<String> ids = c.strings("ids");
            if (ids.isEmpty()) {
                throw new Refusal("请选择要删除的任务");
            }
            for (String id : ids) {
                JsonObject task = task(c, id);
                if (!c.userId().equals(Rows.str(task, "createId"))) {
                    throw new Refusal("只能删除自己创建的任务");
                }
                if (Rows.integer(task, "taskStatus", 0) > 0) {
                    throw new Refusal("任务已开始，不能删除");
                }
            }
            for (String id : ids) {
                c.table(Tables.TASK).delete(id);
                c.table(Tables.WORK_ITEM_LOG).deleteWhere("fkId", id);
                AttachmentApi.dropOf(c.store(), id);
            }
            return ids.size();
        });
        // TaskEntity (id) → {taskDesc, workItemLogList (newest first), attaList}.
        server.post("pro/task/getRelation", c -> {
            JsonObject task = task(c, c.str("id"));
            String desc = Rows.str(task, "taskDesc");
            return Rows.obj("taskDesc", desc == null ? "" : desc,
                    "workItemLogList", Rows.newestFirst(c.table(Tables.WORK_ITEM_LOG).where("fkId", Rows.str(task, "id"))),
                    "attaList", AttachmentApi.byFk(c.store(), Rows.str(task, "id")));
        });
        // {ids, realStartTime} → my tasks are started (0 → 1).
        server.post("pro/task/start", c -> {
            List<JsonObject> tasks = mine(c, 0, "任务已开始");
            String start = c.str("realStartTime");
            for (JsonObject task : tasks) {
                task.addProperty("taskStatus", 1);
                task.addProperty("realStartTime", start == null || start.isEmpty() ? Store.now() : start);
                log(c, task, "开始了任务", null, null);
            }
            return tasks.size();
        });
        // {ids, workHours, desc, isWriteLog} → my started tasks are done (1 → 2) and wait to be checked.
        server.post("pro/task/doComplete", c -> {
            List<JsonObject> tasks = mine(c, 1, "任务不是进行中状态");
            if (Rows.blank(c.body(), "workHours")) {
                throw new Refusal("请输入所耗的时间(单位:小时)");
            }
            BigDecimal hours = BugApi.hours(c);
            boolean writeLog = Boolean.TRUE.equals(c.bool("isWriteLog"));
            for (JsonObject task : tasks) {
                task.addProperty("taskStatus", 2);
                task.addProperty("workHours", hours);
                task.addProperty("realEndTime", Store.now());
                task.addProperty("finishRemarkf", c.str("desc"));
                task.addProperty("isWriteLog", writeLog);
                log(c, task, "完成了任务", c.str("desc"), writeLog ? hours : null);
            }
            return tasks.size();
        });
        // {ids, isPass, checkDesc} → checked (2 → 3), or sent back to the receiver (2 → 1) with the remark.
        server.post("pro/task/doCheck", c -> {
            List<String> ids = c.strings("ids");
            boolean pass = Boolean.TRUE.equals(c.bool("isPass"));
            String desc = c.str("checkDesc");
            if (ids.isEmpty()) {
                throw new Refusal("请选择任务");
            }
            for (String id : ids) {
                JsonObject task = task(c, id);
                if (Rows.integer(task, "taskStatus", 0) != 2) {
                    throw new Refusal("任务不是待验收状态");
                }
                if (!mayCheck(c, task)) {
                    throw new Refusal("您没有验收该任务的权限");
                }
            }
            for (String id : ids) {
                JsonObject task = task(c, id);
                task.addProperty("checkDesc", desc == null ? "" : desc);
                task.addProperty("checkTrueName", Rows.str(c.user(), "trueName"));
                task.addProperty("checkTime", Store.now());
                task.addProperty("isPass", pass);
                task.addProperty("taskStatus", pass ? 3 : 1);
                log(c, task, pass ? "验收通过" : "验收不通过，退回给 " + BugApi.name(c, Rows.str(task, "receiverId")), desc, null);
            }
            return ids.size();
        });
        // PageQuery (paramsMap.projectId: one project's) → the tasks waiting to be checked that I may check.
        server.post("pro/task/checklist", c -> {
            String projectId = Rows.str(c.params(), "projectId");
            return Paging.page(c, Rows.newestFirst(c.table(Tables.TASK).where(t -> Rows.integer(t, "taskStatus", 0) == 2
                    && mayCheck(c, t) && (projectId == null || projectId.isEmpty() || projectId.equals(Rows.str(t, "projectId"))))),
                    v -> Views.task(c.store(), v));
        });
    }

    /** Copies the form's fields onto the row, after the form's checks. */
    private static JsonObject form(Call c, JsonObject task) {
        String[][] required = {{"taskName", "请输入任务名称"}, {"projectId", "请选择项目"}, {"taskType", "请选择任务类型"},
                {"taskPriority", "请选择优先级"}, {"receiverId", "请选择执行人"}, {"startTime", "请选择开始日期"},
                {"endTime", "请选择结束日期"}};
        for (String[] field : required) {
            c.required(field[0], field[1]);
        }
        if (c.table(Tables.PROJECT).get(c.str("projectId")) == null) {
            throw new Refusal("项目不存在");
        }
        if (c.table(Tables.USER).get(c.str("receiverId")) == null) {
            throw new Refusal("执行人不存在");
        }
        if (c.str("startTime").compareTo(c.str("endTime")) > 0) {
            throw new Refusal("开始日期不能晚于结束日期");
        }
        Rows.copy(c.body(), task, FORM_FIELDS);
        if (!Rows.blank(task, "taskDesc")) {
            task.addProperty("taskDesc", BugApi.relativeSrcs(Rows.str(task, "taskDesc"), c.server().baseUrl()));
        }
        return task;
    }

    /** The task of that id; a Refusal when it is gone. */
    private static JsonObject task(Call c, String id) {
        JsonObject task = c.table(Tables.TASK).get(id);
        if (task == null) {
            throw new Refusal("任务不存在");
        }
        return task;
    }

    /** The tasks of the body's ids: each given to the signed-in user and at the status; else a Refusal with the text. */
    private static List<JsonObject> mine(Call c, int status, String wrongStatus) {
        List<JsonObject> tasks = new ArrayList<>();
        for (String id : c.strings("ids")) {
            JsonObject task = task(c, id);
            if (!c.userId().equals(Rows.str(task, "receiverId"))) {
                throw new Refusal("该任务不是指派给您的");
            }
            if (Rows.integer(task, "taskStatus", 0) != status) {
                throw new Refusal(wrongStatus);
            }
            tasks.add(task);
        }
        if (tasks.isEmpty()) {
            throw new Refusal("请选择任务");
        }
        return tasks;
    }

    /** Its creator checks a task, or whoever holds the check right in its project. */
    private static boolean mayCheck(Call c, JsonObject task) {
        return c.userId().equals(Rows.str(task, "createId")) || Rights.has(Rights.ofUserInProject(c.store(), c.user(),
                Rows.str(task, "projectId")), Seed.MENUS.get("taskMenuName"), Seed.OPS.get("op_task_check"));
    }

    /** A line of the task's work item log (remark: logRemark; hours: the hours written to the log). */
    private static void log(Call c, JsonObject task, String op, String remark, BigDecimal hours) {
        BugApi.log(c, task, 1, "taskName", op, remark, hours);
    }
}
