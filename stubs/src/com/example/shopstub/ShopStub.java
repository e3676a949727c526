/*
 * Stand-in for the shop's server, written for tests and the start command (not the real server).
 *
 * One JDK HttpServer on 127.0.0.1 answers the app's API base, its auth host (POST /api/refresh),
 * its verify host (the GeeTest stand-in page /captcha/h5) and its pay host (/pay/...), and serves
 * small PNG pictures under /img/ and /upload/. State lives in memory, seeded from stubs/seed.json;
 * the rules are real ones (passwords, expiring access tokens with rotating refresh tokens, balances,
 * card stock, fund records), nothing is canned.
 *
 * Envelope: flat JSON, code 0 ok, 4 not logged in, 5 rate limited (+retry_after), 6 sign failed
 * (+event), 9 real-name needed, -3 insufficient balance, -1 other; HTTP 200 for business errors.
 */
package com.example.shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopStub {

    // ---------- settings (tests and the start command change these) ----------

    /** The app's captcha: "off", "image" (local picture from api/captcha) or "geetest". */
    public volatile String captchaMode = "image";
    /** Maintenance: api/app/config reports it and every other /api/ call answers code -1. */
    public volatile boolean maintenance = false;
    private static final String MAINTENANCE_MSG = "系统维护中，请稍后再试";
    /** Forced update: api/app/config asks clients older than the seed's latest_version to update. */
    public volatile boolean forceUpdate = false;
    /** Soft update: api/app/config offers (mode "soft") the seed's latest_version to older clients. */
    public volatile boolean softUpdate = false;
    /** Seconds the server's clock runs ahead of the phone's (the signature's time check sees it). */
    public volatile int clockSkew = 0;
    /** Announcement text in api/app/config ("" = none) and its mode (once / always). */
    public volatile String announcement = "";
    public volatile String announceMode = "always";
    /** Access token lifetime in seconds (a test sets 1 or 2 to see it expire). */
    public volatile int accessTokenTtl = 7200;
    public volatile int refreshTokenTtl = 30 * 86400;
    /** Requests ("path?{params}") that this matches wait for their reply until it stops matching. */
    public volatile java.util.function.Predicate<String> hold = q -> false;

    // ---------- state ----------

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();
    final JsonObject seed;
    final JsonObject site;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Integer> ids = new HashMap<>();
    /** Fund records: {zid, type balance|commission|frozen, action, point, bz, addtime, status}. */
    final List<JsonObject> funds = new ArrayList<>();
    /** Uploaded files by path under /upload/. */
    final Map<String, byte[]> uploads = new HashMap<>();

    private final Map<String, Sess> byAccess = new HashMap<>();
    private final Map<String, Sess> byRefresh = new HashMap<>();
    private final Map<String, Cap> capByDevice = new HashMap<>();
    private final Map<String, Cap> capByToken = new HashMap<>();
    private final Map<String, JsonObject> geetest = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, List<Long>> loginFails = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private volatile String lastCaptcha = "";
    private int pings;

    private final Map<String, H> routes = new HashMap<>();
    private final Set<String> loginRoutes = new HashSet<>();
    private HttpServer server;
    private ExecutorService pool;
    private String base = "";

    final Trade trade;
    final Member member;
    final Market market;

    // ---------- start / stop ----------

    public static ShopStub start() {
        return start(Paths.get("stubs", "seed.json"), 0);
    }

    /** Starts on 127.0.0.1:[port] (0 = a free port). */
    public static ShopStub start(Path seed, int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            ShopStub s = new ShopStub(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shopstub");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.pool);
            s.server.createContext("/", s::serve);
            s.server.start();
            s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("shop stub failed to start: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ---------- test hooks ----------

    /** Code shown by the newest image captcha (the one pending for the device that asked last). */
    public String captchaCode() {
        return lastCaptcha;
    }

    /** Last SMS code sent to [phone] ("" if none). The SMS gateway is outside: the stub keeps it. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? "" : s.code;
    }

    /** The payment gateway's "paid" for a recharge trade: credits the balance once. */
    public synchronized boolean markPaid(String tradeNo) {
        return trade.markPaid(tradeNo);
    }

    /** Issues a GeeTest pass like the stand-in page does: lot_number, captcha_output, pass_token, gen_time. */
    public synchronized Map<String, String> issueGeetest(String scene) {
        JsonObject d = newGeetest(scene);
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"lot_number", "captcha_output", "pass_token", "gen_time"}) m.put(k, J.s(d, k));
        return m;
    }

    /** Sets one market setting (api/second's conf: open, buy, cancel, level, min, max, dmin, dmax, fee …). */
    public synchronized void marketConf(String key, Object value) {
        market.conf(key, value);
    }

    /** Adds [n] plain in-stock products "[prefix] 1".."[prefix] n" (¥1, stock 99) to category [cid], for paging. */
    public synchronized void addProducts(int cid, String prefix, int n) {
        int tid = 0;
        for (JsonObject t : trade.tools) tid = Math.max(tid, J.i(t, "tid"));
        for (int i = 1; i <= n; i++) {
            trade.tools.add(J.o("tid", tid + i, "cid", cid, "name", prefix + " " + i, "price", 1.0, "isfaka", 0, "stock", 99,
                    "show_stock", 1, "multi", 0, "min", 1, "max", 1, "value", "1", "shopimg", "img/tool/" + (tid + i) + ".png",
                    "desc", "<p>" + prefix + " " + i + "</p>"));
        }
    }

    /** Sets one site setting of the seed (invite_required, sms_open, …). */
    public synchronized void siteConf(String key, Object value) {
        site.add(key, J.el(value));
    }

    /** How many heartbeats (api/ping) the server has answered. */
    public synchronized int pings() {
        return pings;
    }

    /** Current balance of a user (by name), for assertions. */
    public synchronized double balance(String user) {
        JsonObject u = findUser(user);
        return u == null ? 0 : J.d(u, "rmb");
    }

    // ---------- construction ----------

    private ShopStub(JsonObject seed) {
        this.seed = seed;
        this.site = J.obj(seed, "site");
        for (JsonElement e : J.list(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(J.i(u, "zid"), u);
            bump("zid", J.i(u, "zid"));
        }
        route("GET api/app/config", false, this::appConfig);
        route("GET api/captcha", false, this::captcha);
        route("POST api/login", false, this::login);
        route("POST api/logout", false, this::logout);
        route("POST api/refresh", false, this::refresh);
        route("GET api/ping", true, r -> {
            pings++;
            return J.o("server_time", J.now());
        });
        route("GET api/me", true, this::me);
        route("GET api/index", false, this::index);
        route("GET api/classes", false, r -> J.o("list", classes()));
        route("POST api/sendcode", false, this::sendCode);
        route("POST api/register", false, this::register);
        route("POST api/forget", false, this::forget);
        route("GET api/doc", false, this::doc);
        trade = new Trade(this);
        member = new Member(this);
        market = new Market(this);
    }

    interface H {
        Object handle(Req r) throws Exception;
    }

    void route(String key, boolean login, H h) {
        routes.put(key, h);
        if (login) loginRoutes.add(key);
    }

    int nextId(String kind) {
        int n = ids.getOrDefault(kind, 0) + 1;
        ids.put(kind, n);
        return n;
    }

    void bump(String kind, int atLeast) {
        ids.put(kind, Math.max(ids.getOrDefault(kind, 0), atLeast));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------- HTTP ----------

    static final class Req {
        String method, path, device = "";
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        final Map<String, List<String>> fileNames = new LinkedHashMap<>();
        JsonObject user;
        Sess sess;

        String s(String k) {
            return p.getOrDefault(k, "").trim();
        }

        String raw(String k) {
            return p.getOrDefault(k, "");
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; }
        }

        double d(String k, double def) {
            try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
        }

        int zid() {
            return user == null ? 0 : J.i(user, "zid");
        }
    }

    /** A business error: becomes {"code":code,"msg":msg,...extra}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject extra = new JsonObject();

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }

        Fail with(String k, Object v) {
            extra.add(k, J.el(v));
            return this;
        }
    }

    static Fail fail(String msg) {
        return new Fail(-1, msg);
    }

    /** Raw reply: bytes with a content type (PNG, HTML). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw png(byte[] b) {
            return new Raw(200, "image/png", b);
        }

        static Raw html(String s) {
            return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            String dev = ex.getRequestHeaders().getFirst("X-Device-Id");
            r.device = dev == null ? "" : dev;
            r.path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
            parseForm(rawQuery, r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            else if (ct.startsWith("multipart/form-data")) parseMultipart(ct, body, r);
            while (hold.test(r.path + "?" + r.p)) Thread.sleep(20);
            Object out;
            if (rawPath.startsWith("/api/")) {
                String event = r.method + " " + rawPath;
                String signErr = checkSign(ex, r.method, rawPath + (rawQuery == null ? "" : "?" + rawQuery));
                if (signErr != null) out = J.o("code", 6, "msg", signErr, "event", event);
                else out = api(r, ex.getRequestHeaders().getFirst("Authorization"));
            } else {
                synchronized (this) {
                    out = page(r);
                }
            }
            if (out instanceof Raw) send(ex, (Raw) out);
            else send(ex, new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, new Raw(500, "application/json; charset=utf-8",
                        GSON.toJson(J.o("code", -1, "msg", "服务器内部错误")).getBytes(StandardCharsets.UTF_8)));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        }
    }

    private Object api(Req r, String auth) {
        String key = r.method + " " + r.path;
        H h = routes.get(key);
        if (h == null) {
            boolean other = routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path);
            if (!other) return new Raw(404, "application/json; charset=utf-8",
                    GSON.toJson(J.o("code", -1, "msg", "接口不存在：" + r.path)).getBytes(StandardCharsets.UTF_8));
            return J.o("code", -1, "msg", "不支持的请求方式");
        }
        synchronized (this) {
            try {
                if (maintenance && !r.path.equals("api/app/config")) throw fail(MAINTENANCE_MSG);
                String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
                Sess s = token.isEmpty() ? null : byAccess.get(token);
                boolean expired = s != null && s.accessExp < System.currentTimeMillis();
                if (s != null && !expired && users.containsKey(s.zid)) {
                    r.sess = s;
                    r.user = users.get(s.zid);
                }
                // A page that is personal when logged in (api/second) also asks for a refresh when the token it got is stale.
                boolean personal = r.path.equals("api/second") && !token.isEmpty();
                if (r.user == null && (loginRoutes.contains(key) || personal)) {
                    throw new Fail(4, expired ? "登录已过期，请重新登录" : token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
                }
                Object out = h.handle(r);
                if (!(out instanceof JsonObject)) return out;
                JsonObject body = (JsonObject) out;
                JsonObject env = J.o("code", 0, "msg", body.has("msg") ? body.get("msg") : J.el("ok"));
                for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("msg")) env.add(e.getKey(), e.getValue());
                return env;
            } catch (Fail f) {
                JsonObject env = J.o("code", f.code, "msg", f.getMessage());
                for (Map.Entry<String, JsonElement> e : f.extra.entrySet()) env.add(e.getKey(), e.getValue());
                return env;
            } catch (Exception e) {
                e.printStackTrace();
                return J.o("code", -1, "msg", "服务器错误：" + e);
            }
        }
    }

    /** Null when the signature headers are right, else the reason. */
    private String checkSign(HttpExchange ex, String method, String pathWithQuery) throws Exception {
        String dev = ex.getRequestHeaders().getFirst("X-Device-Id");
        String ts = ex.getRequestHeaders().getFirst("X-Timestamp");
        String nonce = ex.getRequestHeaders().getFirst("X-Nonce");
        String sign = ex.getRequestHeaders().getFirst("X-Sign");
        if (dev == null || ts == null || nonce == null || sign == null || nonce.isEmpty()) return "请求缺少签名";
        long t;
        try { t = Long.parseLong(ts.trim()); } catch (NumberFormatException e) { return "请求时间戳无效"; }
        long now = System.currentTimeMillis() / 1000 + clockSkew;
        if (Math.abs(now - t) > 300) return "请求时间戳已过期，请校准手机时间";
        String want = sha256(method + "\n" + pathWithQuery + "\n" + ts + "\n" + nonce + "\n" + dev);
        if (!want.equals(sign.trim().toLowerCase())) return "签名校验失败";
        synchronized (nonces) {
            nonces.values().removeIf(at -> at < now - 600);
            if (nonces.putIfAbsent(dev + "|" + nonce, now) != null) return "重复的请求";
        }
        return null;
    }

    static String sha256(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data reader: text parts go to params, file parts to files. */
    private static void parseMultipart(String ct, byte[] body, Req r) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name != null) {
                if (file != null) {
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
                    r.fileNames.computeIfAbsent(name, k -> new ArrayList<>()).add(file);
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------- non-API pages: GeeTest stand-in, pay pages, pictures ----------

    private Object page(Req r) {
        String p = r.path;
        if (p.equals("captcha/h5")) return geetestPage(r.s("scene"));
        if (p.startsWith("pay/")) return trade.payPage(r);
        if (p.startsWith("img/") && p.endsWith(".png")) {
            String name = p.substring(p.lastIndexOf('/') + 1, p.length() - 4);
            return Raw.png(Png.tile(p, "#" + name, 160, 160));
        }
        if (p.startsWith("upload/") && uploads.containsKey(p)) return new Raw(200, Member.imageType(uploads.get(p)), uploads.get(p));
        return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Raw geetestPage(String scene) {
        JsonObject pass = J.o("ok", true, "data", newGeetest(scene));
        String json = GSON.toJson(pass);
        String cancel = GSON.toJson(J.o("ok", false, "error", "已取消验证"));
        // The page issues a pass as soon as its button is pressed, with no puzzle to solve, unlike
        // a real GeeTest widget, which only returns lot_number, captcha_output, pass_token and
        // gen_time after its challenge is solved. It reports the result by setting the document
        // title, calling window.GT.onResult when that exists, or posting a message to the parent
        // frame.
        return Raw.html("<!doctype html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>人机验证</title></head>"
                + "<body style=\"font-family:sans-serif;text-align:center;padding-top:40px\">"
                + "<h3>人机验证</h3><p>测试替身页面 · 场景 " + esc(scene) + "</p>"
                + "<button id=\"pass\" style=\"font-size:18px;padding:10px 24px\">点击完成验证</button> "
                + "<button id=\"cancel\">取消</button>"
                + "<script>function send(s){document.title='GT_RESULT:'+s;"
                + "if(window.GT&&window.GT.onResult){window.GT.onResult(s);}else if(window.parent!==window){window.parent.postMessage(s,'*');}}"
                + "document.getElementById('pass').onclick=function(){send(JSON.stringify(" + json + "));};"
                + "document.getElementById('cancel').onclick=function(){send(JSON.stringify(" + cancel + "));};"
                + "</script></body></html>");
    }

    // ---------- users, sessions ----------

    JsonObject findUser(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) return null;
        for (JsonObject u : users.values()) if (J.s(u, "user").equalsIgnoreCase(nameOrPhone)) return u;
        for (JsonObject u : users.values()) if (J.s(u, "phone").equals(nameOrPhone)) return u;
        return null;
    }

    static final class Sess {
        int zid;
        String access = "", refresh = "", device = "";
        long accessExp, refreshExp;
    }

    Sess newSession(int zid, String device) {
        Sess s = new Sess();
        s.zid = zid;
        s.device = device;
        rotate(s);
        return s;
    }

    /** New access + refresh token for [s]; the old ones stop working. */
    void rotate(Sess s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
        long now = System.currentTimeMillis();
        s.access = "at_" + hex(16);
        s.refresh = "rt_" + hex(16);
        s.accessExp = now + accessTokenTtl * 1000L;
        s.refreshExp = now + refreshTokenTtl * 1000L;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
    }

    /** New access token only (same refresh token). */
    void renewAccess(Sess s) {
        byAccess.remove(s.access);
        s.access = "at_" + hex(16);
        s.accessExp = System.currentTimeMillis() + accessTokenTtl * 1000L;
        byAccess.put(s.access, s);
    }

    /** Ends every session of [zid] except [keep]. */
    void revokeUser(int zid, Sess keep) {
        for (Iterator<Sess> it = byRefresh.values().iterator(); it.hasNext(); ) {
            Sess s = it.next();
            if (s.zid == zid && s != keep) {
                it.remove();
                byAccess.remove(s.access);
            }
        }
    }

    JsonObject tokens(Sess s, JsonObject into) {
        into.addProperty("access_token", s.access);
        into.addProperty("refresh_token", s.refresh);
        into.addProperty("expires_in", accessTokenTtl);
        into.addProperty("refresh_expires_in", refreshTokenTtl);
        return into;
    }

    /** Adds a fund record and returns it. */
    JsonObject fund(int zid, String type, String action, double amount, String bz) {
        JsonObject f = J.o("id", nextId("fund"), "zid", zid, "type", type, "action", action, "point", J.r2(amount),
                "bz", bz, "addtime", J.now(), "status", 1);
        funds.add(f);
        return f;
    }

    // ---------- captcha ----------

    static final class Cap {
        String code;
        long exp;
        boolean used;
    }

    private Object captcha(Req r) {
        String scene = r.s("scene");
        JsonObject o = J.o("scene", scene, "invite_required", J.i(site, "invite_required"));
        String mode = captchaMode;
        boolean picture = mode.equals("image") && (scene.isEmpty() || scene.equals("login") || scene.equals("reg"));
        if (mode.equals("geetest")) {
            o.addProperty("type", "geetest");
            flags(o, 1);
        } else if (picture) {
            Cap c = capByDevice.get(r.device);
            if (c == null || c.used || c.exp < System.currentTimeMillis()) {
                c = new Cap();
                c.code = String.format("%04d", rnd.nextInt(10000));
                c.exp = System.currentTimeMillis() + 300_000;
                capByDevice.put(r.device, c);
            }
            lastCaptcha = c.code;
            String token = "cap_" + hex(12);
            capByToken.put(token, c);
            o.addProperty("type", "local");
            flags(o, 1);
            o.addProperty("token", token);
            o.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(Png.captcha(c.code, 120, 44, rnd)));
            o.addProperty("width", 120);
            o.addProperty("height", 44);
            o.addProperty("expire", 300);
        } else {
            o.addProperty("type", "off");
            flags(o, 0);
        }
        return o;
    }

    private static void flags(JsonObject o, int need) {
        o.addProperty("need", need);
        o.addProperty("need_login", need);
        o.addProperty("need_reg", need);
    }

    /** In image mode: vcode must match the picture behind captcha_token (each picture checks once). */
    void checkImage(Req r) {
        if (!captchaMode.equals("image")) return;
        String v = r.s("vcode");
        if (v.isEmpty()) throw fail("请输入图片验证码");
        Cap c = capByToken.remove(r.s("captcha_token"));
        if (c == null || c.used || c.exp < System.currentTimeMillis()) throw fail("图片验证码已过期，请点击图片刷新");
        c.used = true;
        if (!c.code.equalsIgnoreCase(v)) throw fail("图片验证码错误");
    }

    private JsonObject newGeetest(String scene) {
        // All four fields are random hex, apart from gen_time, which is the current Unix second;
        // GeeTest itself generates these values. The record kept under lot_number adds the scene
        // and a 10-minute expiry, which is all checkGeetest compares against.
        JsonObject d = J.o("lot_number", hex(16), "captcha_output", hex(24), "pass_token", hex(20),
                "gen_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject rec = d.deepCopy();
        rec.addProperty("scene", scene);
        rec.addProperty("exp", System.currentTimeMillis() + 600_000);
        geetest.put(J.s(d, "lot_number"), rec);
        return d;
    }

    /** In geetest mode: the four fields must be a pass the verify page issued for [scene], used once. */
    void checkGeetest(Req r, String scene) {
        if (!captchaMode.equals("geetest")) return;
        String lot = r.s("lot_number");
        if (lot.isEmpty() || r.s("captcha_output").isEmpty() || r.s("pass_token").isEmpty() || r.s("gen_time").isEmpty()) {
            throw fail("请先完成人机验证");
        }
        // Removing the record means a lot_number passes at most once, even if a later field check
        // fails. The fields are compared only with the local record from newGeetest, and nothing
        // is sent to GeeTest's validate service. A server using real GeeTest would send them
        // there, together with its captcha id and a sign token.
        JsonObject rec = geetest.remove(lot);
        if (rec == null || J.d(rec, "exp") < System.currentTimeMillis() || !J.s(rec, "scene").equals(scene)
                || !J.s(rec, "captcha_output").equals(r.s("captcha_output"))
                || !J.s(rec, "pass_token").equals(r.s("pass_token"))
                || !J.s(rec, "gen_time").equals(r.s("gen_time"))) {
            throw fail("人机验证未通过，请重新验证");
        }
    }

    // ---------- SMS ----------

    static final class Sms {
        String code, mode;
        long sentAt, exp;
        int tries;
    }

    /** Sends (keeps and logs) a 6-digit code to [phone] for [mode]; 60 s apart per phone. */
    void sendSms(String phone, String mode) {
        if (!J.b(site, "sms_open")) throw fail("站点未开启短信验证");
        Sms old = sms.get(phone);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < 60_000) {
            int left = (int) ((60_000 - (now - old.sentAt) + 999) / 1000);
            throw new Fail(5, "发送太频繁，请 " + left + " 秒后再试").with("retry_after", left).with("scope", "sms");
        }
        Sms s = new Sms();
        s.code = String.format("%06d", rnd.nextInt(1_000_000));
        s.mode = mode;
        s.sentAt = now;
        s.exp = now + 600_000;
        sms.put(phone, s);
        System.out.println("[shopstub] SMS to " + phone + " (" + mode + "): " + s.code);
    }

    void checkSms(String phone, String mode, String code) {
        Sms s = sms.get(phone);
        if (code.isEmpty()) throw fail("请输入短信验证码");
        if (s == null || !s.mode.equals(mode) || s.exp < System.currentTimeMillis() || s.tries >= 5) {
            throw fail("短信验证码已失效，请重新获取");
        }
        if (!s.code.equals(code)) {
            s.tries++;
            throw fail("短信验证码错误");
        }
        s.exp = 0;
    }

    // ---------- group 1/2 handlers: config, auth, site ----------

    private Object appConfig(Req r) {
        String latest = J.s(site, "latest_version");
        boolean older = !latest.isEmpty() && compareVersion(r.s("version"), latest) < 0;
        JsonObject update = J.o("mode", "off", "force", false, "latest", latest, "min", "",
                "url", J.s(site, "update_url"), "log", J.s(site, "update_log"), "title", "");
        if (softUpdate && older) update.addProperty("mode", "soft");
        if (forceUpdate && older) {
            update.addProperty("mode", "force");
            update.addProperty("force", true);
            update.addProperty("min", latest);
        }
        return J.o("server_time", J.now(),
                "maintain", J.o("on", maintenance ? 1 : 0, "msg", maintenance ? MAINTENANCE_MSG : ""),
                "update", update,
                "announce", J.o("text", announcement, "mode", announcement.isEmpty() ? "off" : announceMode),
                "kf", J.o("open", J.i(site, "kf_open"), "wx", J.s(site, "kfwx"), "qq", J.s(site, "kfqq")),
                "features", J.o("force_login", J.i(site, "force_login")));
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    private Object login(Req r) {
        String name = r.s("user");
        String key = name.toLowerCase();
        long now = System.currentTimeMillis();
        List<Long> fails = loginFails.computeIfAbsent(key, k -> new ArrayList<>());
        fails.removeIf(t -> t < now - 600_000);
        if (fails.size() >= 5) {
            int left = (int) ((fails.get(0) + 600_000 - now + 999) / 1000);
            throw new Fail(5, "登录失败次数过多，请 " + left + " 秒后再试").with("retry_after", left).with("scope", "login");
        }
        if (name.isEmpty() || r.raw("pass").isEmpty()) throw fail("请输入用户名和密码");
        checkImage(r);
        checkGeetest(r, "login");
        JsonObject u = findUser(name);
        if (u == null || !J.s(u, "pass").equals(r.raw("pass"))) {
            fails.add(now);
            throw fail("用户名或密码错误");
        }
        if (J.i(u, "status") < 0) throw fail("账号已被停用，请联系客服");
        fails.clear();
        Sess s = newSession(J.i(u, "zid"), r.device);
        u.addProperty("last_login", J.now());
        return tokens(s, J.o("msg", "登录成功", "zid", J.i(u, "zid"), "user", J.s(u, "user"), "power", J.i(u, "power"),
                "rmb", J.d(u, "rmb"), "platform", "android"));
    }

    private Object logout(Req r) {
        Sess s = byRefresh.get(r.s("refresh_token"));
        if (s != null) {
            byRefresh.remove(s.refresh);
            byAccess.remove(s.access);
        }
        return J.o("msg", "已退出登录");
    }

    private Object refresh(Req r) {
        Sess s = byRefresh.get(r.s("refresh_token"));
        if (s == null || s.refreshExp < System.currentTimeMillis() || !users.containsKey(s.zid)) {
            if (s != null) {
                byRefresh.remove(s.refresh);
                byAccess.remove(s.access);
            }
            throw new Fail(4, "登录已失效，请重新登录");
        }
        rotate(s);
        return tokens(s, J.o("msg", "ok", "zid", s.zid));
    }

    private Object me(Req r) {
        JsonObject u = r.user;
        return J.o("zid", J.i(u, "zid"), "user", J.s(u, "user"), "power", J.i(u, "power"), "rmb", J.d(u, "rmb"),
                "nickname", J.s(u, "nickname"), "email", J.s(u, "email"), "phone", J.s(u, "phone"), "qq", J.s(u, "qq"),
                "apikey", J.s(u, "apikey"), "faceimg", J.s(u, "faceimg"));
    }

    JsonArray classes() {
        JsonArray a = new JsonArray();
        for (JsonElement e : J.list(seed, "classes")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("status") || J.i(c, "status") == 1) a.add(J.o("cid", J.i(c, "cid"), "name", J.s(c, "name"), "shopimg", J.s(c, "shopimg")));
        }
        return a;
    }

    private Object index(Req r) {
        return J.o("sitename", J.s(site, "sitename"), "notice", J.s(site, "notice"), "classes", classes(),
                "search_open", J.i(site, "search_open"), "kfwx", J.s(site, "kfwx"), "kfqq", J.s(site, "kfqq"));
    }

    private Object sendCode(Req r) {
        String phone = r.s("mobile"), mode = r.s("mode");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        checkGeetest(r, mode);
        if (mode.equals("reg")) {
            if (findByPhone(phone) != null) throw fail("该手机号已注册");
        } else if (mode.equals("find")) {
            JsonObject u = findUser(r.s("user"));
            if (u == null || !J.s(u, "phone").equals(phone)) throw fail("账号与手机号不匹配");
        } else {
            throw fail("不支持的验证码类型");
        }
        sendSms(phone, mode);
        return J.o("msg", "验证码已发送");
    }

    JsonObject findByPhone(String phone) {
        for (JsonObject u : users.values()) if (J.s(u, "phone").equals(phone)) return u;
        return null;
    }

    private Object register(Req r) {
        String name = r.s("user"), pwd = r.raw("pwd"), phone = r.s("phone"), invite = r.s("invite");
        if (!r.s("agree").equals("1")) throw fail("请先阅读并同意用户协议");
        if (!name.matches("[A-Za-z0-9_]{3,20}")) throw fail("用户名为 3-20 位字母、数字或下划线");
        if (pwd.length() < 6) throw fail("密码至少 6 位");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (invite.isEmpty() && J.i(site, "invite_required") == 1) throw fail("请填写邀请码");
        JsonObject ref = null;
        if (!invite.isEmpty()) {
            ref = invite.matches("\\d+") ? users.get(Integer.parseInt(invite)) : findUser(invite);
            if (ref == null) throw fail("邀请码无效");
        }
        checkImage(r);
        if (J.b(site, "sms_open")) checkSms(phone, "reg", r.s("code"));
        if (findUser(name) != null) throw fail("用户名已被注册");
        if (findByPhone(phone) != null) throw fail("该手机号已注册");
        int zid = nextId("zid");
        JsonObject u = J.o("zid", zid, "user", name, "pass", pwd, "phone", phone, "nickname", "", "email", "", "qq", "",
                "wechat", "", "rmb", 0.0, "rmbtc", 0.0, "point", 0, "power", 0, "level", J.i(site, "default_level"),
                "ref", ref == null ? 0 : J.i(ref, "zid"), "addtime", J.now(), "realname_status", 0);
        users.put(zid, u);
        Sess s = newSession(zid, r.device);
        return tokens(s, J.o("msg", "注册成功", "zid", zid));
    }

    private Object forget(Req r) {
        JsonObject u = findUser(r.s("user"));
        String phone = r.s("phone"), pwd = r.raw("pwd");
        if (u == null) throw fail("账号不存在");
        if (!J.s(u, "phone").equals(phone)) throw fail("账号与手机号不匹配");
        if (pwd.length() < 6) throw fail("新密码至少 6 位");
        if (!pwd.equals(r.raw("pwd2"))) throw fail("两次输入的密码不一致");
        checkSms(phone, "find", r.s("code"));
        u.addProperty("pass", pwd);
        revokeUser(J.i(u, "zid"), null);
        return J.o("msg", "密码已重置，请使用新密码登录");
    }

    private Object doc(Req r) {
        String k = r.s("k");
        JsonObject d = J.obj(J.obj(seed, "docs"), k);
        if (d.size() == 0) throw fail("文档不存在");
        return J.o("k", k, "title", J.s(d, "title"), "content", J.s(d, "content"), "version", J.s(d, "version"),
                "effective_at", J.s(d, "effective_at"), "updated_at", J.s(d, "updated_at"));
    }
}
