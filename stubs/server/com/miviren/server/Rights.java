// Part of the stand-in for the app's server: menu and operation rights as CheckAuth.menuAndOpList names them.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A rights list holds each menu name, and for each operation on it the entry menu name + SEPARATOR + operation name
 * (the texts of the app's R.string menu and op_ names).
 */
public final class Rights {
    public static final String SEPARATOR = ":";

    private Rights() {
    }

    public static String entry(String menu, String op) {
        return menu + SEPARATOR + op;
    }

    public static boolean has(List<String> rights, String menu, String op) {
        return rights.contains(op == null ? menu : entry(menu, op));
    }

    /** The operation names that the list grants on the menu. */
    public static List<String> opsOf(List<String> rights, String menu) {
        List<String> ops = new ArrayList<>();
        for (String right : rights) {
            if (right.startsWith(menu + SEPARATOR)) {
                ops.add(right.substring(menu.length() + SEPARATOR.length()));
            }
        }
        return ops;
    }

    /** The system rights of a user: those of the user's enabled roles. */
    public static List<String> ofUser(Store store, JsonObject user) {
        Set<String> rights = new LinkedHashSet<>();
        for (JsonObject role : rolesOf(store, user)) {
            rights.addAll(enabledRights(role));
        }
        return new ArrayList<>(rights);
    }

    /** The roles a user holds: the user's belongRoleId and the role member rows. */
    public static List<JsonObject> rolesOf(Store store, JsonObject user) {
        List<JsonObject> roles = new ArrayList<>();
        JsonObject own = store.table(Tables.ROLE).get(Rows.str(user, "belongRoleId"));
        if (own != null) {
            roles.add(own);
        }
        for (JsonObject member : store.table(Tables.ROLE_USER).where("userId", Rows.str(user, "id"))) {
            JsonObject role = store.table(Tables.ROLE).get(Rows.str(member, "roleId"));
            if (role != null && !roles.contains(role)) {
                roles.add(role);
            }
        }
        return roles;
    }

    /** The project rights of a user: a super user's role rights, else those of the roles the user holds in projects. */
    public static List<String> ofUserInProjects(Store store, JsonObject user) {
        if (Boolean.TRUE.equals(Rows.bool(user, "isSuper"))) {
            return ofUser(store, user);
        }
        Set<String> rights = new LinkedHashSet<>();
        for (JsonObject member : store.table(Tables.PRO_USER).where("userId", Rows.str(user, "id"))) {
            if (Rows.integer(member, "recordStatus", 0) == 0) {
                rights.addAll(enabledRights(store.table(Tables.ROLE).get(Rows.str(member, "roleId"))));
            }
        }
        return new ArrayList<>(rights);
    }

    /** The user's rights in one project: all for a super user of the project's company, else those of the role held there. */
    public static List<String> ofUserInProject(Store store, JsonObject user, String projectId) {
        if (Boolean.TRUE.equals(Rows.bool(user, "isSuper"))) {
            String company = Rows.str(store.table(Tables.PROJECT).get(projectId), "companyId");
            return company != null && company.equals(Rows.str(user, "belongCompanyId")) ? ofUser(store, user) : new ArrayList<>();
        }
        JsonObject member = member(store, Rows.str(user, "id"), projectId);
        return enabledRights(store.table(Tables.ROLE).get(Rows.str(member, "roleId")));
    }

    /** A role's rights while it is enabled; a disabled role grants none. */
    private static List<String> enabledRights(JsonObject role) {
        return enabled(role) ? Rows.strings(role, "menuAndOpList") : new ArrayList<>();
    }

    /** Whether the role is in use: its status is not false (a role saved without one is enabled). */
    public static boolean enabled(JsonObject role) {
        return !Boolean.FALSE.equals(Rows.bool(role, "status"));
    }

    /** The company's projects (not deleted) that the user may see: all for a super user, else those the user is in. */
    public static List<JsonObject> projectsOf(Store store, JsonObject user) {
        String userId = Rows.str(user, "id");
        boolean isSuper = Boolean.TRUE.equals(Rows.bool(user, "isSuper"));
        return store.table(Tables.PROJECT).where(p -> Rows.integer(p, "recordStatus", 0) == 0
                && Rows.str(user, "belongCompanyId") != null && Rows.str(user, "belongCompanyId").equals(Rows.str(p, "companyId"))
                && (isSuper || userId.equals(Rows.str(p, "createId")) || member(store, userId, Rows.str(p, "id")) != null));
    }

    /** The user's member row in the project while the user is in it (recordStatus 0), or null. */
    private static JsonObject member(Store store, String userId, String projectId) {
        return store.table(Tables.PRO_USER).first(m -> projectId.equals(Rows.str(m, "projectId"))
                && userId.equals(Rows.str(m, "userId")) && Rows.integer(m, "recordStatus", 0) == 0);
    }
}
