// Part of the stand-in for the app's server: a project's modules, kept as a flat list with pid.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * ModuleEntity rows {moduleName, projectId, pid, moduleStatus, remark, sortNum, fullPath}. A top-level module has
 * pid = projectId; fullPath is "projectId,...,id" (the ids from the project down to the module).
 */
public class ModuleApi implements Api {
    @Override
    public void register(AppServer server) {
        // {projectId} → [ModuleEntity]: all the project's modules, enabled or not (the tree greys the disabled ones).
        server.post("pro/module/toPro", c -> {
            String projectId = Rows.str(ProjectApi.project(c, c.str("projectId")), "id");
            List<JsonObject> modules = c.table(Tables.MODULE).where("projectId", projectId);
            modules.sort((a, b) -> Integer.compare(Rows.integer(a, "sortNum", 0), Rows.integer(b, "sortNum", 0)));
            return modules;
        });
        // {moduleName, projectId, pid, moduleStatus, remark, sortNum} → the new module's id.
        server.post("pro/module/doInsert", c -> {
            String projectId = Rows.str(ProjectApi.project(c, c.str("projectId")), "id");
            String pid = c.str("pid");
            String parentPath = projectId;
            if (pid == null || pid.isEmpty() || pid.equals(projectId)) {
                pid = projectId;
            } else {
                JsonObject parent = c.table(Tables.MODULE).get(pid);
                if (parent == null || !projectId.equals(Rows.str(parent, "projectId"))) {
                    throw new Refusal("上级模块不存在");
                }
                parentPath = Rows.str(parent, "fullPath");
            }
            JsonObject module = form(c, Rows.obj("projectId", projectId, "pid", pid, "createId", c.userId()));
            c.table(Tables.MODULE).insert(module);
            module.addProperty("fullPath", parentPath + "," + Rows.str(module, "id"));
            return Rows.str(module, "id");
        });
        // The same body + id → the id. The place in the tree stays (the app sends the module's own id as pid).
        server.post("pro/module/doUpdate", c -> {
            JsonObject module = c.table(Tables.MODULE).get(c.str("id"));
            if (module == null) {
                throw new Refusal("模块不存在");
            }
            return Rows.str(form(c, module), "id");
        });
    }

    private static JsonObject form(Call c, JsonObject module) {
        module.addProperty("moduleName", c.required("moduleName", "请输入模块名称"));
        module.addProperty("moduleStatus", !Boolean.FALSE.equals(c.bool("moduleStatus")));
        module.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
        module.addProperty("sortNum", Rows.integer(c.body(), "sortNum", 0));
        return module;
    }
}
