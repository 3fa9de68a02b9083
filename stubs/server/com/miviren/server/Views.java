// Part of the stand-in for the app's server: the display fields the app reads, derived from codes and dictionaries.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Each view returns a copy of the stored row with its display fields filled; the stored row is left as it is. */
public final class Views {
    private static final String[] TASK_STATUS = {"待开始", "进行中", "待验收", "已完成"};
    private static final String[] BUG_STATUS = {"未确认", "已确认", "已解决", "已关闭"};
    private static final String[] PRIORITY_COLORS = {"#D32F2F", "#F57C00", "#1976D2", "#388E3C"};

    private Views() {
    }

    /** The dictionary text of a value: entries matched by id or by bdKey; a comma list gives a comma list. */
    public static String dictText(Store store, String typeCode, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        List<String> texts = new ArrayList<>();
        for (String part : value.split(",")) {
            String v = part.trim();
            JsonObject entry = store.table(Tables.BD).first(r -> typeCode.equals(Rows.str(r, "typeCode"))
                    && (v.equals(Rows.str(r, "id")) || v.equals(Rows.str(r, "bdKey"))));
            if (entry != null) {
                texts.add(Rows.str(entry, "bdValue"));
            }
        }
        return String.join(",", texts);
    }

    /** "#RRGGBB" of a priority bdKey (1 the most urgent); grey when unknown. */
    public static String priorityColor(Integer key) {
        return key != null && key >= 1 && key <= PRIORITY_COLORS.length ? PRIORITY_COLORS[key - 1] : "#9E9E9E";
    }

    public static String taskStatusText(int status) {
        return status >= 0 && status < TASK_STATUS.length ? TASK_STATUS[status] : "未知";
    }

    public static String bugStatusText(int status) {
        return status >= 0 && status < BUG_STATUS.length ? BUG_STATUS[status] : "未知";
    }

    public static String trueName(Store store, String userId) {
        return Rows.str(store.table(Tables.USER).get(userId), "trueName");
    }

    public static JsonObject project(Store store, JsonObject row) {
        JsonObject v = row.deepCopy();
        v.addProperty("projectTypeText", dictText(store, Seed.PROJECT_TYPE, Rows.str(row, "projectType")));
        v.addProperty("progress", Rows.integer(row, "progress", 0));
        v.addProperty("recordStatus", Rows.integer(row, "recordStatus", 0));
        return v;
    }

    public static JsonObject task(Store store, JsonObject row) {
        JsonObject v = row.deepCopy();
        Integer priority = Rows.integer(row, "taskPriority");
        int status = Rows.integer(row, "taskStatus", 0);
        v.addProperty("taskStatus", status);
        v.addProperty("statusText", taskStatusText(status));
        v.addProperty("taskTypeText", dictText(store, Seed.TASK_TYPE, Rows.str(row, "taskType")));
        v.addProperty("priorityText", dictText(store, Seed.PRIORITY, Rows.str(row, "taskPriority")));
        v.addProperty("priorityColor", priorityColor(priority));
        v.addProperty("workHours", Rows.number(row, "workHours"));
        names(store, row, v);
        known(v, "receiverName", trueName(store, Rows.str(row, "receiverId")));
        moduleName(store, v, Rows.str(row, "proModule"));
        return v;
    }

    public static JsonObject bug(Store store, JsonObject row) {
        JsonObject v = row.deepCopy();
        int status = Rows.integer(row, "bugStatus", 0);
        Integer priority = Rows.integer(row, "priorityLevel");
        v.addProperty("bugStatus", status);
        v.addProperty("bugStatusText", bugStatusText(status));
        v.addProperty("priorityLevel", priority == null ? 0 : priority);
        v.addProperty("priorityLevelText", dictText(store, Seed.PRIORITY_LEVEL, Rows.str(row, "priorityLevel")));
        v.addProperty("priorityColor", priorityColor(priority));
        v.addProperty("seriousLevelText", dictText(store, Seed.SERIOUS_LEVEL, Rows.str(row, "seriousLevel")));
        v.addProperty("bugTypeText", dictText(store, Seed.BUG_TYPE, Rows.str(row, "bugType")));
        if (Rows.blank(row, "osTypeText")) {
            v.addProperty("osTypeText", dictText(store, Seed.OS_TYPE, Rows.str(row, "osType")));
        }
        if (Rows.blank(row, "browserNames")) {
            v.addProperty("browserNames", dictText(store, Seed.BROWSER, Rows.str(row, "browserIds")));
        }
        names(store, row, v);
        known(v, "receiverName", trueName(store, Rows.str(row, "receiverId")));
        moduleName(store, v, Rows.str(row, "moduleId"));
        return v;
    }

    /** A receiver record with the fields of its bug (id stays the record's id; bugId is the bug's id). */
    public static JsonObject bugReceiver(Store store, JsonObject record) {
        JsonObject bug = store.table(Tables.BUG).get(Rows.str(record, "bugId"));
        JsonObject v = bug == null ? new JsonObject() : bug(store, bug);
        v.remove("ids");
        v.remove("fileIds");
        for (String key : record.keySet()) {
            v.add(key, record.get(key).deepCopy());
        }
        if (bug != null) {
            v.addProperty("createTime", Rows.str(bug, "createTime"));
            v.addProperty("seriousLevel", Rows.integer(bug, "seriousLevel"));
        }
        v.addProperty("receiveStatus", Rows.integer(record, "receiveStatus", 0));
        known(v, "receiverName", trueName(store, Rows.str(record, "receiverId")));
        return v;
    }

    public static JsonObject requirement(Store store, JsonObject row) {
        JsonObject v = row.deepCopy();
        Integer priority = Rows.integer(row, "priorityLevel");
        v.addProperty("priorityLevelText", dictText(store, Seed.PRIORITY_LEVEL, Rows.str(row, "priorityLevel")));
        v.addProperty("priorityColor", priorityColor(priority));
        v.addProperty("requirementSrcText", dictText(store, Seed.REQUIREMENT_SRC, Rows.str(row, "requirementSrc")));
        v.addProperty("completionRatio", Rows.integer(row, "completionRatio", 0));
        v.addProperty("workHours", Rows.number(row, "workHours"));
        names(store, row, v);
        moduleName(store, v, Rows.str(row, "proModule"));
        return v;
    }

    /** A review record with the fields of its requirement (id stays the record's id). */
    public static JsonObject review(Store store, JsonObject record) {
        JsonObject requirement = store.table(Tables.REQUIREMENT).get(Rows.str(record, "requirementId"));
        JsonObject v = requirement == null ? new JsonObject() : requirement(store, requirement);
        for (String key : record.keySet()) {
            v.add(key, record.get(key).deepCopy());
        }
        if (requirement != null) {
            v.addProperty("createTime", Rows.str(requirement, "createTime"));
        }
        v.addProperty("reviewStatus", Rows.integer(record, "reviewStatus", 0));
        known(v, "receiverName", trueName(store, Rows.str(record, "receiverId")));
        return v;
    }

    /** Sets the field unless the value is unknown (keeps what the row holds). */
    private static void known(JsonObject v, String field, String value) {
        if (value != null) {
            v.addProperty(field, value);
        }
    }

    private static void moduleName(Store store, JsonObject v, String moduleId) {
        JsonObject module = store.table(Tables.MODULE).get(moduleId);
        if (module != null) {
            v.addProperty("moduleName", Rows.str(module, "moduleName"));
        }
    }

    /** projectName and createName from the project and creator rows. */
    private static void names(Store store, JsonObject row, JsonObject v) {
        JsonObject project = store.table(Tables.PROJECT).get(Rows.str(row, "projectId"));
        if (project != null) {
            v.addProperty("projectName", Rows.str(project, "projectName"));
        }
        String creator = trueName(store, Rows.str(row, "createId"));
        if (creator != null) {
            v.addProperty("createName", creator);
        }
    }
}
