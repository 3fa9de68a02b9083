// Part of the stand-in for the app's server: work logs and work plans, each user's own.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Work logs (Tables.WORKLOG) {content, recordDate, projectId, workHours, createId, companyId}; work plans
 * (Tables.WORKPLAN) {title, descContent, startTime, endTime, planState (true = done), priority, createId}. A plan
 * completed with insertLog leaves a work log line of its own.
 */
public class WorkLogApi implements Api {
    @Override
    public void register(AppServer server) {
        // page → rows WorkLogEntity with projectName: the user's logs, newest first.
        server.post("pro/worklog/doMy", c -> Paging.page(c, Rows.newestFirst(c.table(Tables.WORKLOG).where("createId", c.userId())),
                log -> {
                    JsonObject v = log.deepCopy();
                    v.addProperty("projectName", Rows.str(c.table(Tables.PROJECT).get(Rows.str(log, "projectId")), "projectName"));
                    return v;
                }));
        // {content, recordDate, projectId, workHours} → the log's id.
        server.post("pro/worklog/doInsert", c -> {
            String content = c.required("content", "请输入日志内容");
            if (Rows.blank(c.body(), "workHours") || Rows.number(c.body(), "workHours") <= 0) {
                throw new Refusal("工时须为大于0的数字");
            }
            String projectId = Rows.blank(c.body(), "projectId") ? null : Rows.str(ProjectApi.project(c, c.str("projectId")), "id");
            return Rows.str(c.table(Tables.WORKLOG).insert(Rows.obj("content", content,
                    "recordDate", Rows.blank(c.body(), "recordDate") ? Store.today() : c.str("recordDate"), "projectId", projectId,
                    "workHours", Rows.number(c.body(), "workHours"), "createId", c.userId(), "companyId", c.companyId())), "id");
        });
        // {ids} → the number of logs deleted (only the user's own).
        server.post("pro/worklog/doDel", c -> delete(c, Tables.WORKLOG, "日志不存在"));

        // page → rows WorkPlanEntity: the user's plans, open ones first, each group newest first.
        server.post("sys/workplan/pendlist", c -> {
            List<JsonObject> open = new ArrayList<>();
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject p : Rows.newestFirst(c.table(Tables.WORKPLAN).where("createId", c.userId()))) {
                (Boolean.TRUE.equals(Rows.bool(p, "planState")) ? done : open).add(p);
            }
            open.addAll(done);
            return Paging.page(c, open, p -> plan(c.store(), p));
        });
        // {title, descContent, startTime, endTime} → the plan's id.
        server.post("sys/workplan/doInsert", c -> Rows.str(c.table(Tables.WORKPLAN).insert(planForm(c,
                Rows.obj("planState", false, "createId", c.userId(), "companyId", c.companyId()))), "id"));
        // The same body + id → the id. A done plan stays as it was.
        server.post("sys/workplan/doUpdate", c -> {
            JsonObject plan = own(c, Tables.WORKPLAN, c.str("id"), "计划不存在");
            if (Boolean.TRUE.equals(Rows.bool(plan, "planState"))) {
                throw new Refusal("计划已完成，不能修改");
            }
            return Rows.str(planForm(c, plan), "id");
        });
        // {ids} → the number of plans deleted.
        server.post("sys/workplan/doDel", c -> delete(c, Tables.WORKPLAN, "计划不存在"));
        // {ids, insertLog} → the number of plans completed; with insertLog each leaves a work log line.
        server.post("sys/workplan/complete", c -> {
            List<JsonObject> plans = new ArrayList<>();
            for (String id : c.strings("ids")) {
                JsonObject plan = own(c, Tables.WORKPLAN, id, "计划不存在");
                if (Boolean.TRUE.equals(Rows.bool(plan, "planState"))) {
                    throw new Refusal("计划已完成");
                }
                plans.add(plan);
            }
            if (plans.isEmpty()) {
                throw new Refusal("请选择计划");
            }
            for (JsonObject plan : plans) {
                plan.addProperty("planState", true);
                plan.addProperty("completeTime", Store.now());
                if (Boolean.TRUE.equals(c.bool("insertLog"))) {
                    String desc = Rows.blank(plan, "descContent") ? "" : ": " + Rows.str(plan, "descContent");
                    c.table(Tables.WORKLOG).insert(Rows.obj("content", "完成计划 " + Rows.str(plan, "title") + desc,
                            "recordDate", Store.today(), "workHours", 0, "createId", c.userId(), "companyId", c.companyId(),
                            "planId", Rows.str(plan, "id")));
                }
            }
            return plans.size();
        });
    }

    /** A plan with its priority's text and colour. */
    private static JsonObject plan(Store store, JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("planState", Boolean.TRUE.equals(Rows.bool(p, "planState")));
        v.addProperty("priorityText", Views.dictText(store, Seed.PRIORITY, Rows.str(p, "priority")));
        v.addProperty("priorityColor", Views.priorityColor(Rows.integer(p, "priority")));
        return v;
    }

    /** Copies the plan form's fields onto the row, after its checks. */
    private static JsonObject planForm(Call c, JsonObject plan) {
        String title = c.required("title", "请输入计划标题");
        String start = c.required("startTime", "请选择开始时间");
        String end = c.required("endTime", "请选择结束时间");
        if (start.compareTo(end) > 0) {
            throw new Refusal("开始时间不能晚于结束时间");
        }
        Rows.put(plan, "title", title);
        Rows.put(plan, "descContent", c.str("descContent"));
        Rows.put(plan, "startTime", start);
        Rows.put(plan, "endTime", end);
        if (c.integer("priority") != null) {
            plan.addProperty("priority", c.integer("priority"));
        }
        return plan;
    }

    /** The user's own row of that id; a Refusal otherwise. */
    private static JsonObject own(Call c, String table, String id, String missing) {
        JsonObject row = c.table(table).get(id);
        if (row == null || !c.userId().equals(Rows.str(row, "createId"))) {
            throw new Refusal(missing);
        }
        return row;
    }

    private static int delete(Call c, String table, String missing) {
        List<String> ids = c.strings("ids");
        if (ids.isEmpty()) {
            throw new Refusal(missing);
        }
        for (String id : ids) {
            own(c, table, id, missing);
        }
        for (String id : ids) {
            c.table(table).delete(id);
        }
        return ids.size();
    }
}
