// Part of the stand-in for the app's server: the first list each main tab loads (pending, created, project stats).
package com.miviren.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class TabListsApi implements Api {
    @Override
    public void register(AppServer server) {
        // Pending tab: my tasks to start or finish; my bugs to fix; my requirement reviews to do.
        server.post("pro/task/doPersonal", c -> page(c, Tables.TASK, r -> c.userId().equals(Rows.str(r, "receiverId"))
                && Rows.integer(r, "taskStatus", 0) <= 1, v -> Views.task(c.store(), v)));
        server.post("pro/bugreceiver/personal", c -> page(c, Tables.BUG_RECEIVER, r -> c.userId().equals(Rows.str(r, "receiverId"))
                && WorkbenchApi.openReceiver(r) && c.table(Tables.BUG).get(Rows.str(r, "bugId")) != null,
                v -> Views.bugReceiver(c.store(), v)));
        server.post("pro/reviewlog/doPage", c -> page(c, Tables.REVIEW_LOG, r -> c.userId().equals(Rows.str(r, "receiverId"))
                && Rows.integer(r, "reviewStatus", 0) == 0 && c.table(Tables.REQUIREMENT).get(Rows.str(r, "requirementId")) != null,
                v -> Views.review(c.store(), v)));
        // Created tab: what I created.
        server.post("pro/task/mycreated", c -> page(c, Tables.TASK, r -> c.userId().equals(Rows.str(r, "createId")),
                v -> Views.task(c.store(), v)));
        server.post("pro/bug/created", c -> page(c, Tables.BUG, r -> c.userId().equals(Rows.str(r, "createId")),
                v -> Views.bug(c.store(), v)));
        server.post("pro/requirement/created", c -> page(c, Tables.REQUIREMENT, r -> c.userId().equals(Rows.str(r, "createId")),
                v -> Views.requirement(c.store(), v)));
        // Report tab: PageQuery → a plain list of ProStatEntity, one per project the user sees.
        server.post("pro/report/plus/toProStat", c -> {
            List<JsonObject> stats = new ArrayList<>();
            for (JsonObject p : Rows.newestFirst(Rights.projectsOf(c.store(), c.user()))) {
                String id = Rows.str(p, "id");
                List<JsonObject> tasks = c.table(Tables.TASK).where("projectId", id);
                List<JsonObject> bugs = c.table(Tables.BUG).where("projectId", id);
                BigDecimal hours = BigDecimal.ZERO;
                for (JsonObject t : tasks) {
                    hours = hours.add(BigDecimal.valueOf(Rows.number(t, "workHours")));
                }
                stats.add(Rows.obj("projectId", id, "projectName", Rows.str(p, "projectName"),
                        "taskCount", tasks.size(), "bugCount", bugs.size(),
                        "bugCompleteCount", (int) bugs.stream().filter(b -> Rows.integer(b, "bugStatus", 0) >= 2).count(),
                        "requirementCount", c.table(Tables.REQUIREMENT).where("projectId", id).size(),
                        "totalWorkHours", hours.stripTrailingZeros().toPlainString()));
            }
            return Paging.slice(c, stats);
        });
    }

    /**
     * A page of a table's rows that pass the test, newest first, each shown through the view. With a projectId in the
     * params (the old project home's tabs), only that project's rows: a bug receiver record's project is its bug's.
     */
    private static JsonObject page(Call c, String table, Predicate<JsonObject> test, Function<JsonObject, JsonObject> view) {
        String projectId = Rows.str(c.params(), "projectId");
        Predicate<JsonObject> inProject = r -> projectId == null || projectId.isEmpty() || projectId.equals(Rows.str(
                Tables.BUG_RECEIVER.equals(table) ? c.table(Tables.BUG).get(Rows.str(r, "bugId")) : r, "projectId"));
        return Paging.page(c, Rows.newestFirst(c.table(table).where(test.and(inProject))), view);
    }
}
