// Part of the stand-in for the app's server: a project's report charts, counted from the store.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The project statistics list of the report tab (pro/report/plus/toProStat) is in TabListsApi. */
public class ReportApi implements Api {
    @Override
    public void register(AppServer server) {
        // {paramsMap: {projectId}} → [{bugTypeText, bugCount}]: the project's bugs by type.
        server.post("pro/report/plus/getProQuality", c -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject bug : c.table(Tables.BUG).where("projectId", projectId(c))) {
                counts.merge(typeText(c, Seed.BUG_TYPE, Rows.str(bug, "bugType")), 1, Integer::sum);
            }
            List<JsonObject> slices = new ArrayList<>();
            counts.forEach((type, n) -> slices.add(Rows.obj("bugTypeText", type, "bugCount", n)));
            return slices;
        });
        // {paramsMap: {projectId}} → [{taskTypeText, workHours}]: the hours of the project's tasks by task type.
        server.post("pro/report/plus/getProCost", c -> {
            Map<String, BigDecimal> hours = new LinkedHashMap<>();
            for (JsonObject task : c.table(Tables.TASK).where("projectId", projectId(c))) {
                BigDecimal h = BigDecimal.valueOf(Rows.number(task, "workHours"));
                if (h.signum() > 0) {
                    hours.merge(typeText(c, Seed.TASK_TYPE, Rows.str(task, "taskType")), h, BigDecimal::add);
                }
            }
            List<JsonObject> slices = new ArrayList<>();
            hours.forEach((type, h) -> slices.add(Rows.obj("taskTypeText", type, "workHours", h)));
            return slices;
        });
    }

    private static String projectId(Call c) {
        return Rows.str(ProjectApi.project(c, Rows.str(c.params(), "projectId")), "id");
    }

    private static String typeText(Call c, String typeCode, String value) {
        String text = Views.dictText(c.store(), typeCode, value);
        return text.isEmpty() ? "未分类" : text;
    }
}
