// Part of the stand-in for the app's server: the in-memory store, named tables of JSON rows plus file bytes.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tables are made on first use, so an area class adds a table by naming it. Rows are Gson JsonObjects whose
 * member names are the app's entity field names. Every request is handled while holding this store's lock,
 * so handlers may read and change rows in place.
 */
public final class Store {
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table(n, this));
    }

    /** A new row id: a growing number, as text. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The current time as the app shows it ("yyyy-MM-dd HH:mm:ss"). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Keeps the bytes of an uploaded file (an attachment row of the same id holds its description). */
    public synchronized void putFile(String id, byte[] bytes) {
        files.put(id, bytes);
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    /** Finds one row by the value of one field, in any table's rows. */
    public synchronized JsonObject first(String table, String field, String value) {
        return table(table).first(r -> value != null && value.equals(Rows.str(r, field)));
    }
}
