// Part of the stand-in for the app's server: reading and writing fields of JSON rows.
package com.miviren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Rows {
    private Rows() {
    }

    /** The field as text; null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        if (row == null) {
            return null;
        }
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a whole number (numbers, numeric text and booleans as 1/0); null when absent or not a number. */
    public static Integer integer(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean() ? 1 : 0;
        }
        try {
            return (int) Math.round(Double.parseDouble(e.getAsString().trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static int integer(JsonObject row, String field, int otherwise) {
        Integer value = integer(row, field);
        return value == null ? otherwise : value;
    }

    public static double number(JsonObject row, String field) {
        String text = str(row, field);
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** The field as a boolean (true, "true", 1, "1"); null when absent. */
    public static Boolean bool(JsonObject row, String field) {
        String text = str(row, field);
        if (text == null) {
            return null;
        }
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    /** The field as a list of texts: a JSON array, or comma-separated text. Empty when absent. */
    public static List<String> strings(JsonObject row, String field) {
        List<String> list = new ArrayList<>();
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) {
            return list;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    list.add(item.getAsString());
                }
            }
        } else {
            for (String part : e.getAsString().split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public static JsonArray array(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof JsonElement) {
                array.add((JsonElement) value);
            } else if (value instanceof Number) {
                array.add((Number) value);
            } else if (value instanceof Boolean) {
                array.add((Boolean) value);
            } else {
                array.add(value == null ? null : String.valueOf(value));
            }
        }
        return array;
    }

    /** Builds a row from field/value pairs: obj("id", "1", "count", 2). */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static void put(JsonObject o, String field, Object value) {
        if (value == null) {
            o.add(field, com.google.gson.JsonNull.INSTANCE);
        } else if (value instanceof JsonElement) {
            o.add(field, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(field, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(field, (Boolean) value);
        } else if (value instanceof Collection) {
            o.add(field, array((Collection<?>) value));
        } else {
            o.addProperty(field, String.valueOf(value));
        }
    }

    /** Copies those of the fields that from holds onto to. */
    public static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
    }

    /** True when the field is absent, JSON null or blank text. */
    public static boolean blank(JsonObject row, String field) {
        String text = str(row, field);
        return text == null || text.trim().isEmpty();
    }

    /** Sorts newest first by createTime (text order of "yyyy-MM-dd HH:mm:ss"), then by id, newest first. */
    public static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort((a, b) -> {
            String ta = str(a, "createTime") == null ? "" : str(a, "createTime");
            String tb = str(b, "createTime") == null ? "" : str(b, "createTime");
            int c = tb.compareTo(ta);
            if (c != 0) {
                return c;
            }
            return Long.compare(idNumber(b), idNumber(a));
        });
        return list;
    }

    private static long idNumber(JsonObject row) {
        try {
            return Long.parseLong(str(row, "id"));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
