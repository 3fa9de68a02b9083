// Part of the stand-in for the app's server: the company's departments, a tree by pid with each node's fullPath.
package com.miviren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class DeptApi implements Api {
    @Override
    public void register(AppServer server) {
        // → TreeResult {treeData: [the company's root department with nested children], disabledValues: []}.
        server.post("sys/dept/toTree", c -> {
            JsonArray treeData = new JsonArray();
            for (JsonObject root : c.table(Tables.DEPT).where(d -> c.companyId().equals(Rows.str(d, "companyId"))
                    && "0".equals(Rows.str(d, "pid")))) {
                treeData.add(node(c.table(Tables.DEPT), root));
            }
            return Rows.obj("treeData", treeData, "disabledValues", new JsonArray());
        });
        // {deptName, remark, deptStatus, pid} → the new department's id; it sits under the parent in the tree.
        server.post("sys/dept/doInsert", c -> {
            JsonObject parent = dept(c, c.required("pid", "请选择上级部门"));
            JsonObject dept = c.table(Tables.DEPT).insert(Rows.obj("deptName", c.required("deptName", "请输入部门名称").trim(),
                    "remark", c.str("remark"), "deptStatus", !Boolean.FALSE.equals(c.bool("deptStatus")),
                    "pid", Rows.str(parent, "id"), "companyId", c.companyId()));
            dept.addProperty("fullPath", Rows.str(parent, "fullPath") + "," + Rows.str(dept, "id"));
            return Rows.str(dept, "id");
        });
        // {id, deptName, remark, deptStatus, pid} → the id; name, remark and status change, the place in the tree stays.
        server.post("sys/dept/doUpdate", c -> {
            JsonObject dept = dept(c, c.str("id"));
            dept.addProperty("deptName", c.required("deptName", "请输入部门名称").trim());
            dept.addProperty("remark", c.str("remark"));
            dept.addProperty("deptStatus", !Boolean.FALSE.equals(c.bool("deptStatus")));
            return Rows.str(dept, "id");
        });
    }

    /** Whether the user row lies within the data scope (RoleApi's codes) of the signed-in user me. */
    static boolean inScope(Store store, JsonObject me, JsonObject user, int scope) {
        String myDept = Rows.str(me, "belongDeptId");
        switch (scope) {
            case RoleApi.SCOPE_DEPT_AND_BELOW:
                JsonObject dept = store.table(Tables.DEPT).get(Rows.str(user, "belongDeptId"));
                List<String> path = Arrays.asList(String.valueOf(Rows.str(dept, "fullPath")).split(","));
                return myDept != null && path.contains(myDept);
            case RoleApi.SCOPE_DEPT:
                return myDept != null && myDept.equals(Rows.str(user, "belongDeptId"));
            case RoleApi.SCOPE_SELF:
                return Rows.str(me, "id").equals(Rows.str(user, "id"));
            default:
                return true;
        }
    }

    private static JsonObject dept(Call c, String id) {
        JsonObject dept = c.table(Tables.DEPT).get(id);
        if (dept == null || !c.companyId().equals(Rows.str(dept, "companyId"))) {
            throw new Refusal("部门不存在");
        }
        return dept;
    }

    /** A copy of the department with its children (those whose pid is its id), each with theirs. */
    private static JsonObject node(Table depts, JsonObject dept) {
        JsonObject v = dept.deepCopy();
        v.addProperty("deptStatus", !Boolean.FALSE.equals(Rows.bool(dept, "deptStatus")));
        JsonArray children = new JsonArray();
        for (JsonObject child : depts.where("pid", Rows.str(dept, "id"))) {
            children.add(node(depts, child));
        }
        v.add("children", children);
        return v;
    }
}
