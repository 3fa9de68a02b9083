// Stands in for the app's HTTP server: JSON over HTTP on 127.0.0.1, an in-memory store, the areas' paths.
package com.miviren.server;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Usage: {@code AppServer server = new AppServer().start(); server.baseUrl(); ... server.stop();}
 * Paths: every class of this package named *Api that implements {@link Api} registers its own.
 * Codes a person would read elsewhere are readable here: {@link #captchaCode}, {@link #emailCode}, {@link #smsCode}.
 * The app encrypts passwords and device ids with {@link #sm2PublicKey} (its setting points at it); {@link #decrypt} reads them.
 */
public final class AppServer {
    /** The seeded administrator (every menu and operation right). */
    public static final String ADMIN_USER = "admin@example.com";
    public static final String ADMIN_PASSWORD = "Admin123";
    public static final String ADMIN_NAME = "管理员";
    public static final String COMPANY_NAME = "示例科技有限公司";

    /** Tables of the codes kept by id: rows {id, code, target, createTime}. */
    public static final String CAPTCHA = "captcha";
    public static final String EMAIL_CODE = "emailCode";
    public static final String SMS_CODE = "smsCode";
    /** WeChat sign-in codes: rows {id: wxCode, userId}. */
    public static final String WX_ACCOUNT = "wxAccount";
    /** Sessions: rows {id: token, userId}. */
    public static final String SESSION = "session";

    private final Store store = new Store();
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final List<Call> requests = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /** This server's own SM2 key pair, made anew for each server. */
    private final SM2 sm2 = new SM2();
    private HttpServer http;
    private ExecutorService executor;
    private int versionCode = 1;
    private boolean openReg = true;

    public AppServer() {
        Seed.seed(store);
        for (Api api : findApis()) {
            api.register(this);
        }
    }

    // ---- life cycle ----

    public synchronized AppServer start() {
        if (http != null) {
            return this;
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the server stand-in cannot listen", e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" (the app's base URL ends with a slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** The SM2 public key as the app's setting takes it: the compressed point in hex. */
    public String sm2PublicKey() {
        return HexUtil.encodeHexStr(sm2.getQ(true));
    }

    /** The plain text of what the app encrypted with {@link #sm2PublicKey}; refused with that text when it cannot be read. */
    public String decrypt(String encrypted, String refusal) {
        try {
            return sm2.decryptStrFromBcd(encrypted, KeyType.PrivateKey);
        } catch (RuntimeException e) {
            throw new Refusal(refusal);
        }
    }

    // ---- routes ----

    /** Registers the handler of one path, e.g. "sys/token" (no leading slash). */
    public synchronized void post(String path, Route route) {
        String key = normalize(path);
        if (exact.containsKey(key)) {
            throw new IllegalStateException("path registered twice: " + key);
        }
        exact.put(key, route);
    }

    /** Registers the handler of a path and everything under it, e.g. "sys/attachment/image" for ".../image/{id}". */
    public synchronized void get(String prefix, Route route) {
        String key = normalize(prefix);
        if (prefixes.containsKey(key)) {
            throw new IllegalStateException("path registered twice: " + key);
        }
        prefixes.put(key, route);
    }

    /** The requests received so far, oldest first (tests check what was, or was not, sent). */
    public List<Call> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The paths received so far, oldest first. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Call call : requests()) {
            paths.add(call.path());
        }
        return paths;
    }

    // ---- settings a test can change ----

    public int versionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean openReg() {
        return openReg;
    }

    public void setOpenReg(boolean openReg) {
        this.openReg = openReg;
    }

    // ---- sessions ----

    /** Signs the user in: a new token that the authorization header then carries. */
    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.table(SESSION).insert(Rows.obj("id", token, "userId", Rows.str(user, "id")));
        return token;
    }

    /** Signs in the account of that user name (for a test that starts with a stored token). */
    public String login(String userName) {
        JsonObject user = user(userName);
        if (user == null) {
            throw new IllegalArgumentException("no account " + userName);
        }
        return newSession(user);
    }

    public void endSession(String token) {
        store.table(SESSION).delete(token);
    }

    /** The user row of a token, or null. */
    public JsonObject sessionUser(String token) {
        JsonObject session = store.table(SESSION).get(token);
        return session == null ? null : store.table(Tables.USER).get(Rows.str(session, "userId"));
    }

    /** The account row of a user name, or null. */
    public JsonObject user(String userName) {
        return store.table(Tables.USER).first(r -> userName != null && userName.equalsIgnoreCase(Rows.str(r, "userName")));
    }

    // ---- codes kept by id ----

    /** Makes a new captcha code for the client's captcha id (replacing an older one of the same id). */
    public String newCaptcha(String id) {
        return putCode(CAPTCHA, id, Images.randomDigits(4), null);
    }

    /** The code drawn in the captcha image of that id, or null. */
    public String captchaCode(String id) {
        return code(CAPTCHA, id);
    }

    /** Whether code is the captcha of that id; consume removes it (a sign-in uses it up). */
    public boolean checkCaptcha(String id, String code, boolean consume) {
        boolean ok = matches(CAPTCHA, id, code);
        if (consume && id != null) {
            store.table(CAPTCHA).delete(id);
        }
        return ok;
    }

    /** Mails a new code for the client's emailCodeId to the address (kept here, readable by emailCode). */
    public String sendEmailCode(String emailCodeId, String address) {
        return putCode(EMAIL_CODE, emailCodeId, Images.randomDigits(6), address);
    }

    public String emailCode(String emailCodeId) {
        return code(EMAIL_CODE, emailCodeId);
    }

    /** Sends a new SMS code to the mobile number; answers the new sms id. */
    public String sendSmsCode(String mobile) {
        String smsId = store.newId();
        putCode(SMS_CODE, smsId, Images.randomDigits(6), mobile);
        return smsId;
    }

    public String smsCode(String smsId) {
        return code(SMS_CODE, smsId);
    }

    /** Whether code is the mailed (EMAIL_CODE) or texted (SMS_CODE) code of that id, sent to that target. */
    public boolean checkCode(String table, String id, String code, String target) {
        return matches(table, id, code) && sentTo(table, id, target);
    }

    /** Ties a WeChat sign-in code to the account of that user name (the sign-in service's part). */
    public void bindWxCode(String wxCode, String userName) {
        JsonObject user = user(userName);
        if (user == null) {
            throw new IllegalArgumentException("no account " + userName);
        }
        store.table(WX_ACCOUNT).insert(Rows.obj("id", wxCode, "userId", Rows.str(user, "id")));
    }

    /** The account that a WeChat code signs in, or null. */
    public JsonObject wxUser(String wxCode) {
        JsonObject bind = store.table(WX_ACCOUNT).get(wxCode);
        return bind == null ? null : store.table(Tables.USER).get(Rows.str(bind, "userId"));
    }

    private String putCode(String table, String id, String code, String target) {
        store.table(table).delete(id);
        store.table(table).insert(Rows.obj("id", id, "code", code, "target", target));
        return code;
    }

    private String code(String table, String id) {
        return Rows.str(store.table(table).get(id), "code");
    }

    private boolean matches(String table, String id, String code) {
        String kept = code(table, id);
        return kept != null && code != null && kept.equalsIgnoreCase(code.trim());
    }

    private boolean sentTo(String table, String id, String target) {
        String kept = Rows.str(store.table(table).get(id), "target");
        return target != null && target.equalsIgnoreCase(kept);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Call call = new Call(this, ex.getRequestMethod(), normalize(ex.getRequestURI().getPath()),
                    ex.getRequestURI().getRawQuery(), headers, body);
            synchronized (requests) {
                requests.add(call);
            }
            Object answer = answer(call);
            if (answer instanceof Binary) {
                Binary binary = (Binary) answer;
                send(ex, binary.bytes, binary.contentType);
            } else {
                send(ex, gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            }
        } finally {
            ex.close();
        }
    }

    private Object answer(Call call) {
        Route route;
        synchronized (this) {
            route = exact.get(call.path());
            String longest = null;
            if (route == null) {
                for (String prefix : prefixes.keySet()) {
                    if ((call.path().equals(prefix) || call.path().startsWith(prefix + "/"))
                            && (longest == null || prefix.length() > longest.length())) {
                        longest = prefix;
                    }
                }
                route = longest == null ? null : prefixes.get(longest);
            }
        }
        if (route == null) {
            return envelope(false, "接口不存在: " + call.path(), null, null);
        }
        try {
            Object result;
            synchronized (store) {
                result = route.handle(call);
            }
            if (result instanceof Binary) {
                return result;
            }
            return envelope(true, "操作成功", call.replyToken(), gson.toJsonTree(result));
        } catch (Refusal refusal) {
            return envelope(false, refusal.getMessage(), null, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return envelope(false, "服务器内部错误: " + e, null, null);
        }
    }

    private static JsonElement envelope(boolean success, String codeText, String token, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("codeText", codeText);
        o.addProperty("token", token);
        o.add("result", result);
        return o;
    }

    private static void send(HttpExchange ex, byte[] bytes, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "/sys//token/" → "sys/token". */
    static String normalize(String path) {
        String p = path == null ? "" : path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    // ---- the areas' classes ----

    private static List<Api> findApis() {
        String pkg = AppServer.class.getPackage().getName();
        String dir = pkg.replace('.', '/');
        ClassLoader loader = AppServer.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            // The test host's class loader may not list directories, so the system class loader's view is added.
            for (ClassLoader l : new ClassLoader[] {loader, ClassLoader.getSystemClassLoader()}) {
                Enumeration<URL> urls = l.getResources(dir);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if (url.getProtocol().equals("file")) {
                        String[] files = new File(url.toURI()).list();
                        for (String f : files == null ? new String[0] : files) {
                            names.add(f);
                        }
                    } else if (url.getProtocol().equals("jar")) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                                names.add(name.substring(dir.length() + 1));
                            }
                        }
                    }
                }
            }
            List<Api> apis = new ArrayList<>();
            for (String name : names) {
                if (name.endsWith("Api.class") && !name.contains("$")) {
                    Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - 6), true, loader);
                    if (Api.class.isAssignableFrom(type) && !type.isInterface()) {
                        apis.add((Api) type.getConstructor().newInstance());
                    }
                }
            }
            if (apis.isEmpty()) {
                throw new IllegalStateException("no Api class found beside " + AppServer.class.getName());
            }
            return apis;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the server stand-in's Api classes", e);
        }
    }
}
