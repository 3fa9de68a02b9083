// Part of the stand-in for the app's server: what the main screen loads (rights, version, dictionaries, counts, home).
package com.miviren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkbenchApi implements Api {
    @Override
    public void register(AppServer server) {
        // → VersionEntity {versionCode, apkPath, outputFile}: the newest app version (a test sets it on the server).
        server.post("sys/toVersion", c -> Rows.obj("versionCode", c.server().versionCode(),
                "apkPath", c.server().baseUrl() + "sys/app/", "outputFile", "miviren-" + c.server().versionCode() + ".apk"));
        // GET sys/app/{outputFile} → the release's package, kept in the store's files under its file name.
        server.get("sys/app", c -> {
            byte[] apk = c.store().file(c.path().substring(Math.min(c.path().length(), "sys/app/".length())));
            if (apk == null) {
                throw new Refusal("安装包不存在");
            }
            return new Binary(apk, "application/vnd.android.package-archive");
        });
        // → CheckAuth {menuAndOpList, proMenuAndOpList, proUserList, takeProCount}.
        server.post("pro/project/toCheckAuth", c -> {
            JsonObject user = c.user();
            JsonArray proUsers = new JsonArray();
            for (JsonObject u : c.table(Tables.USER).where("belongCompanyId", c.companyId())) {
                proUsers.add(Rows.obj("id", Rows.str(u, "id"), "userId", Rows.str(u, "id"), "trueName", Rows.str(u, "trueName")));
            }
            Set<String> taken = new LinkedHashSet<>();
            for (JsonObject m : c.table(Tables.PRO_USER).where("userId", c.userId())) {
                if (Rows.integer(m, "recordStatus", 0) == 0 && c.table(Tables.PROJECT).get(Rows.str(m, "projectId")) != null) {
                    taken.add(Rows.str(m, "projectId"));
                }
            }
            return Rows.obj("menuAndOpList", Rights.ofUser(c.store(), user),
                    "proMenuAndOpList", Rights.ofUserInProjects(c.store(), user),
                    "proUserList", proUsers, "takeProCount", taken.size());
        });
        // {menuNameList} → {menuName: {createAuthProList: [ProjectEntity the user may create in], otherAuthList: [op]}}.
        server.post("pro/proauth", c -> {
            JsonObject user = c.user();
            String add = Seed.OPS.get("op_add");
            List<JsonObject> projects = Rights.projectsOf(c.store(), user);
            JsonObject result = new JsonObject();
            for (String menu : c.strings("menuNameList")) {
                JsonArray create = new JsonArray();
                Set<String> ops = new LinkedHashSet<>();
                for (JsonObject p : projects) {
                    List<String> rights = Rights.ofUserInProject(c.store(), user, Rows.str(p, "id"));
                    if (Rights.has(rights, menu, add)) {
                        create.add(Views.project(c.store(), p));
                    }
                    ops.addAll(Rights.opsOf(rights, menu));
                }
                result.add(menu, Rows.obj("createAuthProList", create, "otherAuthList", new ArrayList<>(ops)));
            }
            return result;
        });
        // → [{typeCode, bdList: [{id, bdValue, bdKey}]}].
        server.post("sys/bd/types", c -> {
            Map<String, JsonArray> types = new LinkedHashMap<>();
            List<JsonObject> entries = c.table(Tables.BD).all();
            entries.sort((a, b) -> Integer.compare(Rows.integer(a, "sortNum", 0), Rows.integer(b, "sortNum", 0)));
            for (JsonObject e : entries) {
                types.computeIfAbsent(Rows.str(e, "typeCode"), k -> new JsonArray())
                        .add(Rows.obj("id", Rows.str(e, "id"), "bdValue", Rows.str(e, "bdValue"), "bdKey", Rows.str(e, "bdKey")));
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, JsonArray> t : types.entrySet()) {
                result.add(Rows.obj("typeCode", t.getKey(), "bdList", t.getValue()));
            }
            return result;
        });
        // → WorkbenchCount: the signed-in user's open and done work, counted from the store.
        server.post("sys/workbench/count", c -> {
            String me = c.userId();
            Table tasks = c.table(Tables.TASK);
            Table receivers = c.table(Tables.BUG_RECEIVER);
            Table reviews = c.table(Tables.REVIEW_LOG);
            return Rows.obj(
                    "taskCount", tasks.count(r -> me.equals(Rows.str(r, "receiverId")) && Rows.integer(r, "taskStatus", 0) <= 1),
                    "bugCount", receivers.count(r -> me.equals(Rows.str(r, "receiverId")) && openReceiver(r)),
                    "reviewCount", reviews.count(r -> me.equals(Rows.str(r, "receiverId")) && Rows.integer(r, "reviewStatus", 0) == 0),
                    "planCount", c.table(Tables.WORKPLAN).count(r -> me.equals(Rows.str(r, "createId"))
                            && !Boolean.TRUE.equals(Rows.bool(r, "planState"))),
                    "taskCompleteCount", tasks.count(r -> me.equals(Rows.str(r, "receiverId")) && Rows.integer(r, "taskStatus", 0) >= 2),
                    "bugCompleteCount", receivers.count(r -> me.equals(Rows.str(r, "receiverId")) && Rows.integer(r, "receiveStatus", 0) == 2),
                    "reviewCompleteCount", reviews.count(r -> me.equals(Rows.str(r, "receiverId")) && Rows.integer(r, "reviewStatus", 0) == 1),
                    "dutyCount", c.table(Tables.DUTY).count(r -> me.equals(Rows.str(r, "createId"))
                            && Store.today().equals(Rows.str(r, "dutyDate"))),
                    "worklogCount", c.table(Tables.WORKLOG).count(r -> me.equals(Rows.str(r, "createId"))));
        });
        // → [NoticeEntity] of the user's company that the user has not read, newest first.
        server.post("pro/notice/unread", c -> {
            String company = c.companyId();
            return Rows.newestFirst(c.table(Tables.NOTICE).where(n -> company != null && company.equals(Rows.str(n, "companyId"))
                    && !NoticeApi.read(c, Rows.str(n, "id"))));
        });
        // PageQuery → rows of WorkItemLogEntity: the company's work item history, newest first.
        server.post("pro/workitemlog/doPage", c -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : Rows.newestFirst(c.table(Tables.WORK_ITEM_LOG).where("companyId", c.companyId()))) {
                JsonObject v = log.deepCopy();
                if (Rows.blank(v, "createName")) {
                    v.addProperty("createName", Views.trueName(c.store(), Rows.str(log, "createId")));
                }
                logs.add(v);
            }
            return Paging.page(c, logs);
        });
        // GET sys/attachment/image/{id}[/] → the stored file's bytes when it is an image, else a plain PNG.
        server.get("sys/attachment/image", c -> {
            String id = c.path().substring(Math.min(c.path().length(), "sys/attachment/image/".length()));
            byte[] bytes = c.store().file(id);
            String type = AttachmentApi.imageType(Rows.str(c.table(Tables.ATTACHMENT).get(id), "originalName"));
            if (bytes != null && type != null) {
                return new Binary(bytes, type);
            }
            return new Binary(Images.plain(64, 64, 0xB0BEC5), "image/png");
        });
    }

    /** A receiver record still to work on: waiting (0) or being fixed (1). */
    public static boolean openReceiver(JsonObject record) {
        int status = Rows.integer(record, "receiveStatus", 0);
        return status == 0 || status == 1;
    }
}
