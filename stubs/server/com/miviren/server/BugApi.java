// Part of the stand-in for the app's server: bugs, their receiver records and their work item logs.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * bugStatus: 0 unconfirmed, 1 confirmed, 2 fixed and waiting to be closed, 3 closed. A receiver record (Tables.BUG_RECEIVER)
 * is one person's turn at fixing: receiveStatus -1 cancelled, 0 waiting, 1 being fixed, 2 done.
 * The lists of the tabs (pro/bug/created, pro/bugreceiver/personal) are in TabListsApi.
 */
public class BugApi implements Api {
    /** The fields the form sends that the bug row keeps. */
    private static final String[] FORM_FIELDS = {"bugTitle", "projectId", "bugType", "seriousLevel", "priorityLevel",
            "osType", "osTypeText", "browserIds", "browserNames", "planStartTime", "planEndTime", "reappearStep", "bugDesc",
            "bugStatus", "moduleId", "receiverId"};

    @Override
    public void register(AppServer server) {
        server.post("pro/bug/doInsert", c -> {
            JsonObject bug = form(c, new JsonObject());
            bug.addProperty("bugStatus", Rows.integer(c.body(), "bugStatus", 1));
            bug.addProperty("reOpenNum", 0);
            bug.addProperty("createId", c.userId());
            bug.addProperty("createName", Rows.str(c.user(), "trueName"));
            bug.addProperty("companyId", c.companyId());
            c.table(Tables.BUG).insert(bug);
            String id = Rows.str(bug, "id");
            AttachmentApi.link(c.store(), c.strings("fileIds"), id);
            newRecord(c, bug, Rows.str(bug, "receiverId"));
            log(c, bug, "创建了问题，指派给 " + name(c, Rows.str(bug, "receiverId")), null, null);
            return id;
        });
        server.post("pro/bug/doUpdate", c -> {
            JsonObject bug = bug(c, c.str("id"));
            if (Rows.integer(bug, "bugStatus", 0) > 2) {
                throw new Refusal("问题已关闭，不能编辑");
            }
            String receiver = Rows.str(bug, "receiverId");
            form(c, bug);
            AttachmentApi.link(c.store(), c.strings("fileIds"), Rows.str(bug, "id"));
            String newReceiver = Rows.str(bug, "receiverId");
            if (newReceiver != null && !newReceiver.equals(receiver)) {
                // The waiting or started turn passes to the new receiver.
                for (JsonObject record : openRecords(c, Rows.str(bug, "id"))) {
                    record.addProperty("receiveStatus", -1);
                }
                newRecord(c, bug, newReceiver);
                log(c, bug, "编辑了问题，改派给 " + name(c, newReceiver), null, null);
            } else {
                log(c, bug, "编辑了问题", null, null);
            }
            return Rows.str(bug, "id");
        });
        // {id} → the description HTML for the editor.
        server.post("pro/bug/getDesc", c -> {
            return absoluteSrcs(desc(bug(c, c.str("id"))), c.server().baseUrl());
        });
        // {ids} → deletes my bugs with their records, logs and attachments.
        server.post("pro/bug/doDel", c -> {
            List<String> ids = c.strings("ids");
            if (ids.isEmpty()) {
                throw new Refusal("请选择要删除的问题");
            }
            for (String id : ids) {
                JsonObject bug = bug(c, id);
                if (!c.userId().equals(Rows.str(bug, "createId"))) {
                    throw new Refusal("只能删除自己创建的问题");
                }
                if (Rows.integer(bug, "bugStatus", 0) > 2) {
                    throw new Refusal("问题已关闭，不能删除");
                }
            }
            for (String id : ids) {
                c.table(Tables.BUG).delete(id);
                c.table(Tables.BUG_RECEIVER).deleteWhere("bugId", id);
                c.table(Tables.WORK_ITEM_LOG).deleteWhere("fkId", id);
                AttachmentApi.dropOf(c.store(), id);
            }
            return ids.size();
        });
        // {id: bug id} → {bugDesc, workitemLogList (newest first), attaList}.
        server.post("pro/bug/getRelation", c -> {
            JsonObject bug = bug(c, c.str("id"));
            return Rows.obj("bugDesc", desc(bug),
                    "workitemLogList", Rows.newestFirst(c.table(Tables.WORK_ITEM_LOG).where("fkId", Rows.str(bug, "id"))),
                    "attaList", AttachmentApi.byFk(c.store(), Rows.str(bug, "id")));
        });
        // {id: my waiting receiver record} → the record is being fixed.
        server.post("pro/bug/start", c -> {
            JsonObject record = myRecord(c, c.str("id"));
            if (Rows.integer(record, "receiveStatus", 0) != 0) {
                throw new Refusal("该问题已开始修复");
            }
            record.addProperty("receiveStatus", 1);
            record.addProperty("startTime", Store.now());
            log(c, bug(c, Rows.str(record, "bugId")), "开始修复问题", null, null);
            return Rows.str(record, "id");
        });
        // {id: my record, bugId, solution, nextUserId?, workHours, isWriteLog} → my turn is done; the bug goes on to
        // nextUserId, or waits to be closed.
        server.post("pro/bug/complete", c -> {
            JsonObject record = myRecord(c, c.str("id"));
            if (!WorkbenchApi.openReceiver(record)) {
                throw new Refusal("该问题已处理");
            }
            String solution = c.required("solution", "请选择解决方案");
            JsonObject bug = bug(c, Rows.str(record, "bugId"));
            BigDecimal hours = hours(c);
            record.addProperty("receiveStatus", 2);
            record.addProperty("solution", solution);
            record.addProperty("workHours", hours);
            boolean writeLog = Boolean.TRUE.equals(c.bool("isWriteLog"));
            record.addProperty("isWriteLog", writeLog);
            record.addProperty("completeTime", Store.now());
            String solutionText = Views.dictText(c.store(), Seed.BUG_SOLUTION, solution);
            solutionText = solutionText.isEmpty() ? "" : "(" + solutionText + ")";
            String next = c.str("nextUserId");
            String op;
            if (next != null && !next.isEmpty()) {
                if (c.table(Tables.USER).get(next) == null) {
                    throw new Refusal("转交的用户不存在");
                }
                record.addProperty("nextUserId", next);
                bug.addProperty("receiverId", next);
                newRecord(c, bug, next);
                op = "处理了问题" + solutionText + "，转交给 " + name(c, next);
            } else {
                bug.addProperty("bugStatus", 2);
                bug.addProperty("solution", solution);
                bug.addProperty("solveTime", Store.now());
                op = "修复了问题" + solutionText;
            }
            log(c, bug, op, null, writeLog ? hours : null);
            return Rows.str(record, "id");
        });
        // PageQuery → the bugs waiting to be closed that I may close (I created them, or I hold the close right).
        server.post("pro/bug/waitClose", c -> {
            JsonObject user = c.user();
            String menu = Seed.MENUS.get("bugMenuName");
            String close = Seed.OPS.get("op_bug_close");
            String only = Rows.str(c.params(), "projectId"); // the old project home asks for one project's list
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject project : Rights.projectsOf(c.store(), user)) {
                if (only != null && !only.isEmpty() && !only.equals(Rows.str(project, "id"))) {
                    continue;
                }
                boolean mayClose = Rights.has(Rights.ofUserInProject(c.store(), user, Rows.str(project, "id")), menu, close);
                rows.addAll(c.table(Tables.BUG).where(b -> Rows.str(project, "id").equals(Rows.str(b, "projectId"))
                        && Rows.integer(b, "bugStatus", 0) == 2 && (mayClose || c.userId().equals(Rows.str(b, "createId")))));
            }
            return Paging.page(c, Rows.newestFirst(rows), v -> Views.bug(c.store(), v));
        });
        // {ids, bugStatus 3 close / 1 reopen, desc} → closed, or back to the receiver with a new waiting record.
        server.post("pro/bug/close", c -> {
            List<String> ids = c.strings("ids");
            int status = Rows.integer(c.body(), "bugStatus", -1);
            String desc = c.str("desc");
            if (status != 3 && status != 1) {
                throw new Refusal("状态错误");
            }
            if (status == 1 && (desc == null || desc.trim().isEmpty())) {
                throw new Refusal("请填写备注");
            }
            if (ids.isEmpty()) {
                throw new Refusal("请选择问题");
            }
            for (String id : ids) {
                if (Rows.integer(bug(c, id), "bugStatus", 0) != 2) {
                    throw new Refusal("问题不是待关闭状态");
                }
            }
            for (String id : ids) {
                JsonObject bug = bug(c, id);
                bug.addProperty("bugStatus", status);
                if (status == 3) {
                    bug.addProperty("closeTime", Store.now());
                    bug.addProperty("checkTime", Store.now());
                    bug.addProperty("checkName", Rows.str(c.user(), "trueName"));
                    log(c, bug, "关闭了问题", desc, null);
                } else {
                    bug.addProperty("reOpenNum", Rows.integer(bug, "reOpenNum", 0) + 1);
                    newRecord(c, bug, Rows.str(bug, "receiverId"));
                    log(c, bug, "重新打开了问题，指派给 " + name(c, Rows.str(bug, "receiverId")), desc, null);
                }
            }
            return ids.size();
        });
    }

    /** Copies the form's fields onto the row, after the form's checks. */
    private static JsonObject form(Call c, JsonObject bug) {
        String[][] required = {{"bugTitle", "请输入标题"}, {"projectId", "请选择项目"}, {"bugType", "请选择问题类型"},
                {"seriousLevel", "请选择严重程度"}, {"priorityLevel", "请选择优先级"}, {"receiverId", "请选择接收人"}};
        for (String[] field : required) {
            c.required(field[0], field[1]);
        }
        if (c.table(Tables.PROJECT).get(c.str("projectId")) == null) {
            throw new Refusal("项目不存在");
        }
        if (c.table(Tables.USER).get(c.str("receiverId")) == null) {
            throw new Refusal("接收人不存在");
        }
        String start = c.str("planStartTime");
        String end = c.str("planEndTime");
        if (start != null && end != null && !start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            throw new Refusal("计划开始时间不能晚于计划结束时间");
        }
        Rows.copy(c.body(), bug, FORM_FIELDS);
        for (String field : new String[] {"bugDesc", "reappearStep"}) {
            if (!Rows.blank(bug, field)) {
                bug.addProperty(field, relativeSrcs(Rows.str(bug, field), c.server().baseUrl()));
            }
        }
        return bug;
    }

    /** The editor inserts images by absolute URL and the viewer puts the base URL before every src: srcs are kept relative. */
    static String relativeSrcs(String html, String baseUrl) {
        return html.replaceAll("src=\"" + java.util.regex.Pattern.quote(baseUrl) + "/*", "src=\"");
    }

    /** The description as the editor shows it: relative srcs under the base URL. */
    static String absoluteSrcs(String html, String baseUrl) {
        return html.replaceAll("src=\"(?!https?:|data:)/*", "src=\"" + java.util.regex.Matcher.quoteReplacement(baseUrl));
    }

    /** The description HTML: bugDesc, or the reappearing steps when it has none ("" when neither). */
    private static String desc(JsonObject bug) {
        String desc = Rows.blank(bug, "bugDesc") ? Rows.str(bug, "reappearStep") : Rows.str(bug, "bugDesc");
        return desc == null ? "" : desc;
    }

    /** The bug of that id; a Refusal when it is gone. */
    static JsonObject bug(Call c, String id) {
        JsonObject bug = c.table(Tables.BUG).get(id);
        if (bug == null) {
            throw new Refusal("问题不存在");
        }
        return bug;
    }

    /** The signed-in user's receiver record of that id. */
    private static JsonObject myRecord(Call c, String id) {
        JsonObject record = c.table(Tables.BUG_RECEIVER).get(id);
        if (record == null || c.table(Tables.BUG).get(Rows.str(record, "bugId")) == null) {
            throw new Refusal("问题不存在");
        }
        if (!c.userId().equals(Rows.str(record, "receiverId"))) {
            throw new Refusal("该问题不是指派给您的");
        }
        return record;
    }

    /** The bug's receiver records still to work on. */
    static List<JsonObject> openRecords(Call c, String bugId) {
        return c.table(Tables.BUG_RECEIVER).where(r -> bugId.equals(Rows.str(r, "bugId")) && WorkbenchApi.openReceiver(r));
    }

    /** A waiting receiver record of the bug for the user. */
    static void newRecord(Call c, JsonObject bug, String receiverId) {
        c.table(Tables.BUG_RECEIVER).insert(Rows.obj("bugId", Rows.str(bug, "id"), "receiverId", receiverId,
                "receiveStatus", 0, "createId", c.userId()));
    }

    /** The user's real name for a log line ("" when unknown). */
    static String name(Call c, String userId) {
        String name = Views.trueName(c.store(), userId);
        return name == null ? "" : name;
    }

    /** A line of the bug's work item log (remark: logRemark; hours: the hours written to the log). */
    static void log(Call c, JsonObject bug, String op, String remark, BigDecimal hours) {
        log(c, bug, 2, "bugTitle", op, remark, hours);
    }

    /** The hours the form sent as workHours (0 when none), without trailing zeros. */
    static BigDecimal hours(Call c) {
        return BigDecimal.valueOf(Rows.number(c.body(), "workHours")).stripTrailingZeros();
    }

    /** A line of the work item log of a task (logType 1) or a bug (2); hours written to the log are named in the line. */
    static void log(Call c, JsonObject item, int logType, String titleField, String op, String remark, BigDecimal hours) {
        JsonObject log = Rows.obj("fkId", Rows.str(item, "id"), "projectId", Rows.str(item, "projectId"),
                "companyId", c.companyId(), "logType", logType,
                "opContent", hours == null ? op : op + "，耗时 " + hours.toPlainString() + " 小时",
                "workItemTitle", Rows.str(item, titleField),
                "logRemark", remark == null ? "" : remark, "createId", c.userId(),
                "createName", Rows.str(c.user(), "trueName"));
        if (hours != null) {
            log.addProperty("workHours", hours);
        }
        c.table(Tables.WORK_ITEM_LOG).insert(log);
    }
}
