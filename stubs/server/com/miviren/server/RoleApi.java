// Part of the stand-in for the app's server: roles (system and project), their members, menus, operations and data scopes.
package com.miviren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A role's rights are its menuAndOpList (see Rights): a menu is granted by its name, an operation on it by
 * Rights.entry(menu, op). The menus and their operations are the catalogue of Seed.MENUS and Seed.OPS, kept in the
 * tables below with ids; an operation's btnId is its op_ name. A role's data scopes are kept in its row as
 * dataScope: {menuId: code}.
 */
public class RoleApi implements Api {
    /** MenuEntity rows {id, menuName, pid, fullPath, nodeLevel, isScope, syncBtn, remark}. */
    public static final String MENU = "menu";
    /** OperateEntity rows {id, menuId, btnId, btnName}. */
    public static final String OPERATION = "operation";

    /** Data scope codes (sys/toScope): what of the company a menu's lists show to a role's users. */
    public static final int SCOPE_ALL = 1;
    public static final int SCOPE_DEPT_AND_BELOW = 2;
    public static final int SCOPE_DEPT = 3;
    public static final int SCOPE_SELF = 4;
    private static final String[] SCOPE_TEXTS = {"全部数据", "本部门及以下数据", "本部门数据", "仅本人数据"};

    @Override
    public void register(AppServer server) {
        catalogue(server.store());
        // {paramsMap: {isProject}} → rows of RoleEntity of the company, system or project roles, newest first.
        server.post("sys/role/doPage", c -> {
            boolean isProject = Boolean.TRUE.equals(Rows.bool(c.params(), "isProject"));
            return Paging.page(c, Rows.newestFirst(c.table(Tables.ROLE).where(r -> c.companyId().equals(Rows.str(r, "companyId"))
                    && isProject == Boolean.TRUE.equals(Rows.bool(r, "isProject")))), RoleApi::view);
        });
        // {roleName, remark, isProject, status} → the new role's id (it grants nothing until given rights).
        server.post("sys/role/doInsert", c -> Rows.str(c.table(Tables.ROLE).insert(form(c, Rows.obj("companyId", c.companyId(),
                "menuAndOpList", new JsonArray(), "isProject", Boolean.TRUE.equals(c.bool("isProject"))))), "id"));
        // {id, roleName, remark, status} → the id.
        server.post("sys/role/doUpdate", c -> Rows.str(form(c, role(c, c.str("id"))), "id"));
        // → [RoleEntity]: the company's enabled system roles (the user form's role picker).
        server.post("sys/role/getByCompany", c -> {
            List<JsonObject> roles = new ArrayList<>();
            for (JsonObject r : c.table(Tables.ROLE).where("companyId", c.companyId())) {
                if (!Boolean.TRUE.equals(Rows.bool(r, "isProject")) && Rights.enabled(r)) {
                    roles.add(view(r));
                }
            }
            return roles;
        });
        // {id: the role's id} → [UserEntity]: the company's users who do not hold the role / who hold it.
        server.post("sys/roleuser/toAssign", c -> members(c, false));
        server.post("sys/roleuser/toAssigned", c -> members(c, true));
        // {userId, roleId} → true: the user holds the system role.
        server.post("sys/roleuser/doInsert", c -> {
            JsonObject role = role(c, c.str("roleId"));
            JsonObject user = user(c, c.str("userId"));
            if (Boolean.TRUE.equals(Rows.bool(role, "isProject"))) {
                throw new Refusal("项目角色请在项目成员中分配");
            }
            if (!Rights.rolesOf(c.store(), user).contains(role)) {
                c.table(Tables.ROLE_USER).insert(Rows.obj("userId", Rows.str(user, "id"), "roleId", Rows.str(role, "id")));
            }
            return true;
        });
        // {userId, roleId} → true: the user no longer holds the role.
        server.post("sys/roleuser/doDelete", c -> {
            JsonObject role = role(c, c.str("roleId"));
            JsonObject user = user(c, c.str("userId"));
            for (JsonObject member : c.table(Tables.ROLE_USER).where(m -> Rows.str(user, "id").equals(Rows.str(m, "userId"))
                    && Rows.str(role, "id").equals(Rows.str(m, "roleId")))) {
                c.table(Tables.ROLE_USER).delete(Rows.str(member, "id"));
            }
            if (Rows.str(role, "id").equals(Rows.str(user, "belongRoleId"))) {
                user.add("belongRoleId", com.google.gson.JsonNull.INSTANCE);
            }
            return true;
        });
        // → [MenuEntity]: the menu tree (top-level menus with their children); no menu is granted by default.
        server.post("sys/menu/toTree", c -> {
            List<JsonObject> tree = new ArrayList<>();
            for (JsonObject menu : c.table(MENU).where("pid", "0")) {
                tree.add(menuNode(c.table(MENU), menu));
            }
            return tree;
        });
        // {id or roleId: the role's id} → [menu id] the role holds.
        server.post("sys/rolemenu/toMenu", c -> {
            List<String> rights = Rows.strings(role(c, c.str("roleId") != null ? c.str("roleId") : c.str("id")), "menuAndOpList");
            List<String> ids = new ArrayList<>();
            for (JsonObject menu : c.table(MENU).all()) {
                if (rights.contains(Rows.str(menu, "menuName"))) {
                    ids.add(Rows.str(menu, "id"));
                }
            }
            return ids;
        });
        // {roleId, menuId} → the menu's id: the role holds / no longer holds the menu.
        server.post("sys/rolemenu/doInsert", c -> grantMenu(c, true));
        server.post("sys/rolemenu/delMenu", c -> grantMenu(c, false));
        // {paramsMap: {menuId}} → rows of OperateEntity of the menu.
        server.post("sys/operation/doPage", c -> Paging.page(c, c.table(OPERATION).where("menuId", Rows.str(c.params(), "menuId"))));
        // {roleId, menuId} → [btnId] of the menu's operations that the role holds.
        server.post("sys/roleoperate/getOp", c -> {
            List<String> rights = Rows.strings(role(c, c.str("roleId")), "menuAndOpList");
            String menuName = Rows.str(menu(c, c.str("menuId")), "menuName");
            List<String> ids = new ArrayList<>();
            for (JsonObject op : c.table(OPERATION).where("menuId", c.str("menuId"))) {
                if (Rights.has(rights, menuName, Rows.str(op, "btnName"))) {
                    ids.add(Rows.str(op, "btnId"));
                }
            }
            return ids;
        });
        // {roleId, menuId, operateId: the btnId} → true: the role holds / no longer holds the operation.
        server.post("sys/roleoperate/doInsert", c -> grant(c, true));
        server.post("sys/roleoperate/delOp", c -> grant(c, false));
        // → [EnumEntity {code, codeText}]: the data scopes.
        server.post("sys/toScope", c -> {
            List<JsonObject> scopes = new ArrayList<>();
            for (int i = 0; i < SCOPE_TEXTS.length; i++) {
                scopes.add(Rows.obj("code", String.valueOf(i + 1), "codeText", SCOPE_TEXTS[i]));
            }
            return scopes;
        });
        // {roleId, menuId} → the role's data scope code on the menu (all data unless set).
        server.post("sys/rolemenu/getScope", c -> scope(role(c, c.str("roleId")), Rows.str(menu(c, c.str("menuId")), "id")));
        // {roleId, menuId, dataScope} → true: the role's data scope on the menu changed.
        server.post("sys/rolemenu/updateScope", c -> {
            JsonObject role = role(c, c.str("roleId"));
            String menuId = Rows.str(menu(c, c.str("menuId")), "id");
            Integer scope = c.integer("dataScope");
            if (scope == null || scope < SCOPE_ALL || scope > SCOPE_SELF) {
                throw new Refusal("请选择数据范围");
            }
            if (!role.has("dataScope") || !role.get("dataScope").isJsonObject()) {
                role.add("dataScope", new JsonObject());
            }
            role.getAsJsonObject("dataScope").addProperty(menuId, scope);
            return true;
        });
    }

    /** The widest data scope on the menu of the user's enabled roles that hold it (all data when none sets one). */
    public static int scopeOf(Store store, JsonObject user, String menuName) {
        JsonObject menu = store.first(MENU, "menuName", menuName);
        int widest = Integer.MAX_VALUE;
        for (JsonObject role : Rights.rolesOf(store, user)) {
            if (Rights.enabled(role) && Rows.strings(role, "menuAndOpList").contains(menuName)) {
                widest = Math.min(widest, scope(role, Rows.str(menu, "id")));
            }
        }
        return widest == Integer.MAX_VALUE ? SCOPE_ALL : widest;
    }

    private static int scope(JsonObject role, String menuId) {
        JsonObject scopes = role.has("dataScope") && role.get("dataScope").isJsonObject() ? role.getAsJsonObject("dataScope") : null;
        return scopes == null ? SCOPE_ALL : Rows.integer(scopes, menuId, SCOPE_ALL);
    }

    /** The menus of Seed.MENUS, each with the operations of Seed.OPS. */
    private static void catalogue(Store store) {
        for (String menuName : Seed.MENUS.values()) {
            JsonObject menu = store.table(MENU).insert(Rows.obj("menuName", menuName, "pid", "0", "nodeLevel", 1,
                    "isScope", true, "syncBtn", false, "remark", ""));
            menu.addProperty("fullPath", "0," + Rows.str(menu, "id"));
            for (Map.Entry<String, String> op : Seed.OPS.entrySet()) {
                store.table(OPERATION).insert(Rows.obj("menuId", Rows.str(menu, "id"), "btnId", op.getKey(), "btnName", op.getValue()));
            }
        }
    }

    private static JsonObject menuNode(Table menus, JsonObject menu) {
        JsonObject v = menu.deepCopy();
        v.addProperty("isDefaultAuth", false);
        JsonArray children = new JsonArray();
        for (JsonObject child : menus.where("pid", Rows.str(menu, "id"))) {
            children.add(menuNode(menus, child));
        }
        v.add("children", children);
        return v;
    }

    private static boolean grant(Call c, boolean granted) {
        JsonObject role = role(c, c.str("roleId"));
        String menuName = Rows.str(menu(c, c.str("menuId")), "menuName");
        JsonObject op = c.table(OPERATION).first(o -> Rows.str(o, "menuId").equals(c.str("menuId"))
                && Rows.str(o, "btnId").equals(c.str("operateId")));
        if (op == null) {
            throw new Refusal("操作不存在");
        }
        setRight(role, Rights.entry(menuName, Rows.str(op, "btnName")), granted);
        return true;
    }

    private static String grantMenu(Call c, boolean granted) {
        JsonObject menu = menu(c, c.str("menuId"));
        setRight(role(c, c.str("roleId")), Rows.str(menu, "menuName"), granted);
        return Rows.str(menu, "id");
    }

    /** The role's rights hold the entry (a menu's name or a menu's operation) once, or not at all. */
    private static void setRight(JsonObject role, String entry, boolean granted) {
        List<String> rights = Rows.strings(role, "menuAndOpList");
        rights.remove(entry);
        if (granted) {
            rights.add(entry);
        }
        Rows.put(role, "menuAndOpList", rights);
    }

    private static List<JsonObject> members(Call c, boolean holding) {
        JsonObject role = role(c, c.str("id"));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : c.table(Tables.USER).where("belongCompanyId", c.companyId())) {
            if (Rights.rolesOf(c.store(), u).contains(role) == holding) {
                users.add(Rows.obj("id", Rows.str(u, "id"), "trueName", Rows.str(u, "trueName"), "userName", Rows.str(u, "userName")));
            }
        }
        return users;
    }

    private static JsonObject form(Call c, JsonObject role) {
        String name = c.required("roleName", "请输入角色名称").trim();
        if (c.table(Tables.ROLE).first(r -> r != role && c.companyId().equals(Rows.str(r, "companyId"))
                && name.equals(Rows.str(r, "roleName"))) != null) {
            throw new Refusal("角色名称已存在");
        }
        role.addProperty("roleName", name);
        role.addProperty("remark", c.str("remark"));
        role.addProperty("status", !Boolean.FALSE.equals(c.bool("status")));
        return role;
    }

    private static JsonObject view(JsonObject role) {
        JsonObject v = role.deepCopy();
        v.addProperty("isProject", Boolean.TRUE.equals(Rows.bool(role, "isProject")));
        v.addProperty("status", Rights.enabled(role));
        return v;
    }

    private static JsonObject role(Call c, String id) {
        JsonObject role = c.table(Tables.ROLE).get(id);
        if (role == null || !c.companyId().equals(Rows.str(role, "companyId"))) {
            throw new Refusal("角色不存在");
        }
        return role;
    }

    private static JsonObject user(Call c, String id) {
        JsonObject user = c.table(Tables.USER).get(id);
        if (user == null || !c.companyId().equals(Rows.str(user, "belongCompanyId"))) {
            throw new Refusal("用户不存在");
        }
        return user;
    }

    private static JsonObject menu(Call c, String id) {
        JsonObject menu = c.table(MENU).get(id);
        if (menu == null) {
            throw new Refusal("菜单不存在");
        }
        return menu;
    }
}
