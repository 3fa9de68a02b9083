// Part of the stand-in for the app's server: the answer to a page query {page, rows, paramsMap}.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Paging {
    public static final int DEFAULT_ROWS = 10;

    private Paging() {
    }

    /** {rows: the rows of the asked page, total: all rows}. The app asks page 1 with a growing row count. */
    public static JsonObject page(Call call, List<JsonObject> all) {
        return page(call, all, row -> row);
    }

    /** As page(call, all), each row of the page shown through view (e.g. Views::task with the store). */
    public static JsonObject page(Call call, List<JsonObject> all, Function<JsonObject, JsonObject> view) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : slice(call, all)) {
            rows.add(view.apply(row));
        }
        JsonObject result = new JsonObject();
        result.add("rows", Rows.array(rows));
        result.addProperty("total", all.size());
        return result;
    }

    /** The rows of the asked page, for the paths that answer a plain list to a page query. */
    public static List<JsonObject> slice(Call call, List<JsonObject> all) {
        int size = Rows.integer(call.body(), "rows", DEFAULT_ROWS);
        size = size > 0 ? size : DEFAULT_ROWS;
        int page = Math.max(1, Rows.integer(call.body(), "page", 1));
        int from = (int) Math.min(all.size(), (page - 1L) * size);
        int to = (int) Math.min(all.size(), (long) from + size);
        return all.subList(from, to);
    }
}
