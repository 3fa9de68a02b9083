// Part of the stand-in for the app's server: one named table of the in-memory store.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Rows kept by id in insertion order. The rows handed out are the stored objects themselves. */
public final class Table {
    private final String name;
    private final Store store;
    private final Map<String, JsonObject> rows = new LinkedHashMap<>();

    Table(String name, Store store) {
        this.name = name;
        this.store = store;
    }

    public String name() {
        return name;
    }

    /** Stores the row; gives it a new id when it has none and a createTime when it has none. */
    public JsonObject insert(JsonObject row) {
        synchronized (store) {
            String id = Rows.str(row, "id");
            if (id == null || id.isEmpty()) {
                id = store.newId();
                row.addProperty("id", id);
            }
            if (!row.has("createTime")) {
                row.addProperty("createTime", Store.now());
            }
            rows.put(id, row);
            return row;
        }
    }

    public JsonObject get(String id) {
        synchronized (store) {
            return id == null ? null : rows.get(id);
        }
    }

    public List<JsonObject> all() {
        synchronized (store) {
            return new ArrayList<>(rows.values());
        }
    }

    public List<JsonObject> where(Predicate<JsonObject> test) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : rows.values()) {
                if (test.test(row)) {
                    list.add(row);
                }
            }
            return list;
        }
    }

    /** Rows whose field holds the given value (compared as text). */
    public List<JsonObject> where(String field, Object value) {
        String text = value == null ? null : String.valueOf(value);
        return where(r -> text != null && text.equals(Rows.str(r, field)));
    }

    public JsonObject first(Predicate<JsonObject> test) {
        List<JsonObject> list = where(test);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Predicate<JsonObject> test) {
        return where(test).size();
    }

    public JsonObject delete(String id) {
        synchronized (store) {
            return rows.remove(id);
        }
    }

    /** Deletes the rows whose field holds the given value (compared as text). */
    public void deleteWhere(String field, Object value) {
        for (JsonObject row : where(field, value)) {
            delete(Rows.str(row, "id"));
        }
    }

    public int size() {
        synchronized (store) {
            return rows.size();
        }
    }
}
