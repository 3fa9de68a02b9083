// Part of the stand-in for the app's server: projects and their members (each with a project role).
package com.miviren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects (Tables.PROJECT, recordStatus 0 = in use) belong to the creator's company. Members (Tables.PRO_USER) are
 * {userId, roleId, projectId, recordStatus 0 = in, 1 = quit}; the creator of a project joins it with the company's first
 * project role. The members are who the forms offer as receivers (taskuser) and whose projects the pickers offer.
 */
public class ProjectApi implements Api {
    private static final String[] FORM_FIELDS = {"projectName", "startTime", "endTime", "progress", "projectType", "proDesc"};

    @Override
    public void register(AppServer server) {
        // page → rows ProjectEntity: the projects the user sees, newest first.
        server.post("pro/project/doPage", c -> Paging.page(c, Rows.newestFirst(Rights.projectsOf(c.store(), c.user())),
                p -> Views.project(c.store(), p)));
        // {projectName, startTime, endTime, isRegister, progress, projectType} → the new project's id.
        server.post("pro/project/doInsert", c -> {
            JsonObject project = form(c, Rows.obj("recordStatus", 0, "companyId", c.companyId(), "createId", c.userId(),
                    "createName", Rows.str(c.user(), "trueName")));
            c.table(Tables.PROJECT).insert(project);
            JsonObject role = c.table(Tables.ROLE).first(r -> Boolean.TRUE.equals(Rows.bool(r, "isProject"))
                    && c.companyId().equals(Rows.str(r, "companyId")) && Rights.enabled(r));
            if (role != null) {
                c.table(Tables.PRO_USER).insert(Rows.obj("userId", c.userId(), "roleId", Rows.str(role, "id"),
                        "projectId", Rows.str(project, "id"), "recordStatus", 0));
            }
            return Rows.str(project, "id");
        });
        // The same body + id → the id.
        server.post("pro/project/doUpdate", c -> Rows.str(form(c, project(c, c.str("id"))), "id"));

        // page {projectId, recordStatus} → rows ProUsertEntity with trueName and roleName.
        server.post("pro/prouser/doPage", c -> {
            String projectId = Rows.str(c.params(), "projectId");
            String status = Rows.str(c.params(), "recordStatus");
            return Paging.page(c, c.table(Tables.PRO_USER).where(m -> Rows.str(m, "projectId").equals(projectId)
                    && (status == null || status.equals(String.valueOf(Rows.integer(m, "recordStatus", 0))))),
                    m -> member(c.store(), m));
        });
        // {userId, roleId, projectId} → the member row's id. A member who quit comes back with the new role.
        server.post("pro/prouser/doInsert", c -> {
            String userId = c.required("userId", "请选择成员");
            String roleId = c.required("roleId", "请选择角色");
            String projectId = Rows.str(project(c, c.str("projectId")), "id");
            JsonObject user = c.table(Tables.USER).get(userId);
            if (user == null || !c.companyId().equals(Rows.str(user, "belongCompanyId"))) {
                throw new Refusal("成员不存在");
            }
            JsonObject role = c.table(Tables.ROLE).get(roleId);
            if (role == null || !Boolean.TRUE.equals(Rows.bool(role, "isProject"))) {
                throw new Refusal("项目角色不存在");
            }
            JsonObject member = c.table(Tables.PRO_USER).first(m -> projectId.equals(Rows.str(m, "projectId"))
                    && userId.equals(Rows.str(m, "userId")));
            if (member == null) {
                member = c.table(Tables.PRO_USER).insert(Rows.obj("userId", userId, "projectId", projectId));
            } else if (Rows.integer(member, "recordStatus", 0) == 0) {
                throw new Refusal("该成员已在项目中");
            }
            member.addProperty("roleId", roleId);
            member.addProperty("recordStatus", 0);
            return Rows.str(member, "id");
        });
        // The member row → it is marked as quit.
        server.post("pro/prouser/doQuit", c -> {
            JsonObject member = c.table(Tables.PRO_USER).get(c.str("id"));
            if (member == null || Rows.integer(member, "recordStatus", 0) != 0) {
                throw new Refusal("该成员不在项目中");
            }
            member.addProperty("recordStatus", 1);
            member.addProperty("quitTime", Store.now());
            return Rows.str(member, "id");
        });
        // {projectId} → [ProUsertEntity]: the project's members.
        server.post("pro/prouser/taskuser", c -> {
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject m : active(c, "projectId", c.str("projectId"))) {
                members.add(member(c.store(), m));
            }
            return members;
        });
        // page → rows ProUsertEntity {projectId, projectName, ...}: the projects the user is a member of.
        server.post("pro/prouser/join", c -> {
            List<JsonObject> joined = new ArrayList<>();
            for (JsonObject m : active(c, "userId", c.userId())) {
                JsonObject p = c.table(Tables.PROJECT).get(Rows.str(m, "projectId"));
                if (p != null && Rows.integer(p, "recordStatus", 0) == 0) {
                    joined.add(m);
                }
            }
            return Paging.page(c, joined, m -> member(c.store(), m));
        });
        // (empty) → [{relateUserId, trueName}]: the company's users that a project can take in.
        server.post("sys/company/toProUsers", c -> {
            JsonArray users = new JsonArray();
            for (JsonObject u : c.table(Tables.USER).where("belongCompanyId", c.companyId())) {
                if (Rows.integer(u, "userStatus", 0) == 0) {
                    users.add(Rows.obj("relateUserId", Rows.str(u, "id"), "trueName", Rows.str(u, "trueName")));
                }
            }
            return users;
        });
        // (empty) → [RoleEntity]: the company's project roles in use.
        server.post("sys/role/project", c -> c.table(Tables.ROLE).where(r -> c.companyId().equals(Rows.str(r, "companyId"))
                && Boolean.TRUE.equals(Rows.bool(r, "isProject")) && Rights.enabled(r)));
    }

    /** The project of that id in the user's company; a Refusal when it is not there. */
    static JsonObject project(Call c, String id) {
        JsonObject project = c.table(Tables.PROJECT).get(id);
        if (project == null || !c.companyId().equals(Rows.str(project, "companyId"))) {
            throw new Refusal("项目不存在");
        }
        return project;
    }

    /** Copies the form's fields onto the row, after the form's checks. */
    private static JsonObject form(Call c, JsonObject project) {
        c.required("projectName", "请输入项目名称");
        if (Views.dictText(c.store(), Seed.PROJECT_TYPE, c.required("projectType", "请选择项目类型")).isEmpty()) {
            throw new Refusal("项目类型不存在");
        }
        Integer progress = c.integer("progress");
        if (progress == null || progress < 0 || progress > 100) {
            throw new Refusal("进度须为0到100的整数");
        }
        String start = c.str("startTime");
        String end = c.str("endTime");
        if (start != null && end != null && !start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            throw new Refusal("开始时间不能晚于结束时间");
        }
        Rows.copy(c.body(), project, FORM_FIELDS);
        project.addProperty("progress", progress);
        return project;
    }

    private static List<JsonObject> active(Call c, String field, String value) {
        return c.table(Tables.PRO_USER).where(m -> value != null && value.equals(Rows.str(m, field))
                && Rows.integer(m, "recordStatus", 0) == 0);
    }

    /** A member row with trueName, roleName and projectName. */
    static JsonObject member(Store store, JsonObject m) {
        JsonObject v = m.deepCopy();
        v.addProperty("trueName", Views.trueName(store, Rows.str(m, "userId")));
        v.addProperty("roleName", Rows.str(store.table(Tables.ROLE).get(Rows.str(m, "roleId")), "roleName"));
        v.addProperty("projectName", Rows.str(store.table(Tables.PROJECT).get(Rows.str(m, "projectId")), "projectName"));
        return v;
    }
}
