// Part of the stand-in for the app's server: one request as a handler sees it.
package com.miviren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    private final AppServer server;
    private final String method;
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> headers;
    private final byte[] rawBody;
    private JsonElement parsed;
    private String replyToken;

    Call(AppServer server, String method, String path, String rawQuery, Map<String, String> headers, byte[] rawBody) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.rawBody = rawBody;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public AppServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public Table table(String name) {
        return server.store().table(name);
    }

    public String method() {
        return method;
    }

    /** The path without leading or trailing slashes, e.g. "sys/token". */
    public String path() {
        return path;
    }

    /** A query parameter of the URL (GET requests). */
    public String query(String name) {
        return query.get(name);
    }

    /** A request header, by name in any case. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public byte[] rawBody() {
        return rawBody;
    }

    /** The JSON body; an empty object when the body is empty (a null object is posted as ""). */
    public JsonObject body() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The body as any JSON value (an array for the paths that post lists). */
    public JsonElement json() {
        if (parsed == null) {
            String text = new String(rawBody, StandardCharsets.UTF_8).trim();
            try {
                parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new Refusal("请求格式错误");
            }
            if (parsed.isJsonNull()) {
                parsed = new JsonObject();
            }
        }
        return parsed;
    }

    public String str(String field) {
        return Rows.str(body(), field);
    }

    public Integer integer(String field) {
        return Rows.integer(body(), field);
    }

    public Boolean bool(String field) {
        return Rows.bool(body(), field);
    }

    public List<String> strings(String field) {
        return Rows.strings(body(), field);
    }

    /** The field of the body, or a Refusal with the given text when it is blank. */
    public String required(String field, String codeText) {
        String value = str(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(codeText);
        }
        return value;
    }

    /** The paramsMap of a page query (empty when absent). */
    public JsonObject params() {
        JsonElement e = body().get("paramsMap");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The token of the authorization header ("" when none). */
    public String token() {
        String token = header("authorization");
        return token == null ? "" : token.trim();
    }

    /** The signed-in user's row, or null. */
    public JsonObject userOrNull() {
        return server.sessionUser(token());
    }

    /** The signed-in user's row; a Refusal when the token is unknown. */
    public JsonObject user() {
        JsonObject user = userOrNull();
        if (user == null) {
            throw new Refusal("登录已失效，请重新登录");
        }
        return user;
    }

    public String userId() {
        return Rows.str(user(), "id");
    }

    public String companyId() {
        return Rows.str(user(), "belongCompanyId");
    }

    /** Sets the token that the reply's envelope carries (sign-in). */
    public void replyToken(String token) {
        this.replyToken = token;
    }

    String replyToken() {
        return replyToken;
    }
}
