/*
 * Each request enters exchange, which tidies the path, gathers headers, query and any JSON body,
 * then looks the path up in routes while holding the server's own lock. Cloud-game paths answer
 * 76005 while maintenanceMsg is set, paths with no route fall to page, and a null answer becomes a
 * 404. Routes return a map, which Gson writes as JSON, or a Raw page or image. The in-memory maps
 * are read and written under that lock, which the synchronized test hooks also take.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the program's own backend servers, none of which is reachable here: the SDK server
 * (union config list, SDK config, passport logins, SMS, channel login, trade, cashier, products,
 * heartbeat, compliance/real-name, policy list, scheme, customer service, SLS keys, risk decision),
 * the cloud-game backend (the paths of cloud.game.sdk.http.SDKUrl) and the plugin update list. One
 * loopback HTTP server (JDK com.sun.net.httpserver) serves them all; every answer is computed from
 * the request and the users kept in memory. Payments are created but never paid.
 */
public class StandInServer {

    /** One account, keyed by phone. Fields are public so a test can set up its case. */
    public static final class User {
        public final String uid;
        public final String phone;
        public final long createTime = System.currentTimeMillis();
        /** As the client sent it (encrypted with the config key); compared as it is. */
        public String pwd;
        /**
         * utoken and oToken start empty, and byToken refuses an empty token, so a new user matches
         * no header until issue or channelLogin gives them a token.
         */
        public String utoken = "";
        public String openId;
        public String oToken = "";
        public int accountType;
        public String thirdUserName = "";
        public boolean newUser = true;
        public boolean adult = true;
        /** 0 verified, 1 under review, 2 not verified. */
        public int realNameState;
        /** What the next id-card certification answers: 0 pass, 1 wait, 2/3 fail. */
        public int certifyResult;
        public String realName;
        public String identityCard;
        /** Anti-addiction time left for a minor, counted down by the union heartbeat. */
        public long gameLeftMillis = 60 * 60000L;
        /** Cloud-game time, counted down by the playing heartbeat (free first). */
        public long freeMillis;
        public long paidMillis;
        public long cardUntil;
        /** 0 normal, 1 frozen, 2 banned. */
        public int userState;
        public String userStateIntro = "";
        public long frozenTime;
        public int unsubState;
        public long unsubStartTime;
        public long unsubEndTime;
        public String cancelUnsubToken;
        public int channelUnsubState;
        public long channelUnsubStartTime;
        public long channelUnsubEndTime;
        public boolean unread;
        /**
         * Null until the first cloudOnline, which then grants firstLoginBonusMinutes rather than
         * the daily bonus.
         */
        String lastOnlineDay;

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.openId = "op" + uid;
        }
    }

    private static final class Node {
        final String id;
        final String name;
        final int capacity;

        Node(String id, String name, int capacity) {
            this.id = id;
            this.name = name;
            this.capacity = capacity;
        }
    }

    private static final class Session {
        final String id;
        final User user;
        final Node node;
        /**
         * A session moves from QUEUING to READY in ready() and to PLAYING in startSession; count()
         * treats every session that is not QUEUING as holding a node slot.
         */
        String status = "QUEUING";
        int position;
        int level = 1;
        String vlinkSessionId = "";
        String sdkMsg = "";

        Session(String id, User user, Node node) {
            this.id = id;
            this.user = user;
            this.node = node;
        }
    }

    private interface Route {
        Object answer(Req r) throws Exception;
    }

    /** A non-JSON answer (page or image). */
    private static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Req {
        String method;
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();

        /**
         * A body value wins over a query value; a JSON object or array comes back as its JSON
         * text, and a missing key gives "".
         */
        String s(String key) {
            return str(body, key, query.get(key));
        }

        /**
         * Parsed through a double, so "12.9" gives 12, and any text that is not a number, ""
         * included, gives 0.
         */
        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (Exception e) {
                return 0;
            }
        }

        JsonObject obj(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        String header(String key) {
            String v = headers.get(key.toLowerCase(Locale.US));
            return v == null ? "" : v;
        }

        static String str(JsonObject o, String key, String fallback) {
            JsonElement e = o == null ? null : o.get(key);
            if (e == null || e.isJsonNull()) {
                return fallback == null ? "" : fallback;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    // ----- settings a test may change -----
    public volatile List<String> loginWays = new ArrayList<>(Arrays.asList("oneClick", "pwd", "taptap", "scan"));
    public volatile String ageRating = "16";
    /** The cashier's pay ways, in order; "alipay-app" carries the recommend tag. */
    public volatile List<String> payWays = new ArrayList<>(Arrays.asList("alipay-app", "wechat-pay-app", "alipay-app-hb"));
    public volatile int policyVersion = 1;
    public volatile boolean deviceBindingPopup;
    public volatile int heartbeatSeconds = 60;
    public volatile int gameHeartbeatSeconds = 30;
    public volatile int queuePollSeconds = 5;
    public volatile int firstLoginBonusMinutes = 60;
    public volatile int dailyBonusMinutes = 30;
    public volatile int appVersionType = 1;
    public volatile int appVersionCode = 1;
    public volatile String appVersionName = "1.0.0";
    /** Every request seen, as "METHOD path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The headers (lower-case names) of the last request to each path. */
    public final Map<String, Map<String, String>> lastHeaders = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /** While set, the cloud-game backend answers every call with 76005 (game under maintenance) and this message. */
    public volatile String maintenanceMsg;
    /** The captcha provider a DECISION_CAPTCHA names ("tencent" or "geetest"). */
    public volatile String riskCaptchaProvider = "tencent";
    /** While set, channel logins answer with this code and message, the login data still attached (51020-51024, 32000). */
    public volatile Integer channelLoginCode;
    public volatile String channelLoginMsg = "";
    /** The logs the SLS producer posted, each as "logstore log-json" (POST logstores/{logstore}/shards/lb). */
    public final List<String> slsLogs = Collections.synchronizedList(new ArrayList<String>());

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * These keys are drawn fresh for each instance, so values the client encrypted against another
     * instance do not decrypt here.
     */
    private final String deviceEncryptKey = hex(8);
    private final String idKey = hex(8);
    private final String pwdKey = hex(8);
    private final String tenantKey = "tenant-" + hex(4);
    private final long startTime = System.currentTimeMillis();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> riskMarks = new HashMap<>();
    private final Map<String, String> riskRequests = new HashMap<>();
    private final Set<String> newDevicePhones = new HashSet<>();
    private final Set<String> captchaPhones = new HashSet<>();
    private final Map<String, String> thirdAccounts = new HashMap<>();
    private final Map<String, String[]> bindTokens = new HashMap<>();
    private final Map<String, String> qrScans = new HashMap<>();
    private final Map<String, Integer> qrActions = new HashMap<>();
    private final Map<String, Map<String, Object>> trades = new HashMap<>();
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final List<Map<String, Object>> announcements = new ArrayList<>();
    private final List<Map<String, Object>> pluginTasks = new ArrayList<>();

    private HttpServer server;
    private ExecutorService executor;
    private String origin = "";

    /**
     * Route keys have no leading or trailing slash, matching the path as exchange trims it;
     * products made here see origin as "", which productList makes up for.
     */
    public StandInServer() {
        Route sls = this::slsKey;
        routes.put("sdk/client/union/getconfiglist", this::unionConfig);
        routes.put("sdk/client/config/sdk", this::sdkConfig);
        routes.put("sdk/client/third/getslskey", sls);
        routes.put("sdk/client/game/getslskey", sls);
        routes.put("sdk/client/network/slsconfig", sls);
        routes.put("cs/client/zhichi/userconfig", this::sobotUser);
        routes.put("cs/client/zhichi/user/info", this::unreadInfo);
        routes.put("cs/client/zhichi/user/resetunreadstatus", this::resetUnread);
        routes.put("sobot/offline_msg", this::sobotOfflineMessages);
        routes.put("rc/web/send/msg", this::riskSendMsg);
        routes.put("rc/web/decision/check", this::riskCheck);
        routes.put("passportv2/client/sms/sendsms", this::sendSms);
        routes.put("passportv2/client/user/pwdlogin", this::pwdLogin);
        routes.put("passportv2/client/user/phonelogin", this::phoneLogin);
        routes.put("passportv2/client/user/clicklogin", this::clickLogin);
        routes.put("passportv2/client/user/tokenlogin", this::tokenLogin);
        routes.put("passportv2/client/user/verifydevice", this::verifyDevice);
        routes.put("passportv2/client/user/resetpwd", this::resetPwd);
        routes.put("passportv2/client/user/logout", this::logout);
        routes.put("passportv2/client/user/unsubscribe", this::unsubscribe);
        routes.put("passportv2/client/user/cancelunsubscribe", this::cancelUnsubscribe);
        routes.put("passportv2/client/third/login", this::thirdLogin);
        routes.put("passportv2/client/third/bindphone", this::bindPhone);
        routes.put("passportv2/client/third/bindconfirm", this::bindConfirm);
        routes.put("passportv2/client/qrcode/scan", this::qrScan);
        routes.put("passportv2/client/qrcode/confirm", this::qrConfirm);
        routes.put("player/client/channel/login", this::channelLogin);
        routes.put("player/client/channel/cancelunsubscribe", this::channelCancelUnsubscribe);
        routes.put("player/client/channel/unsubscribe", this::channelUnsubscribe);
        routes.put("heartbeat/client/report/minutecycle", this::unionHeartbeat);
        routes.put("trade/client/trade/create", this::tradeCreate);
        routes.put("product/client/grpproduct/queryitem", this::queryItems);
        routes.put("pay/client/gameproduct/getcashierinfo", this::cashierInfo);
        routes.put("trade/client/trade/pay", this::tradePay);
        routes.put("trade/client/trade/query", this::tradeQuery);
        routes.put("compliance/client/realName/certifyidcard", this::certifyIdCard);
        routes.put("compliance/client/channel/realname", this::channelRealName);
        routes.put("compliance/client/realName/query", this::realNameQuery);
        routes.put("policy/client/policy/game", this::policyList);
        routes.put("priv/client/scheme/issue", this::schemeIssue);
        routes.put("cloud-game/client/init/config", this::cloudConfig);
        routes.put("cloud-game/client/user/online", this::cloudOnline);
        routes.put("cloud-game/client/user/asset/detail", this::cloudAsset);
        routes.put("cloud-game/client/mart/product/list", this::productList);
        routes.put("cloud-game/client/mart/order/create", this::cloudOrder);
        routes.put("cloud-game/client/download/info", this::downloadInfo);
        routes.put("cloud-game/client/node/status/list", this::nodeStatus);
        routes.put("cloud-game/client/session/access", this::access);
        routes.put("cloud-game/client/session/queue/poll", this::queuePoll);
        routes.put("cloud-game/client/session/queue/change", this::queueChange);
        routes.put("cloud-game/client/session/queue/exit", this::endSession);
        routes.put("cloud-game/client/session/ready/exit", this::endSession);
        routes.put("cloud-game/client/session/playing/exit", this::endSession);
        routes.put("cloud-game/client/session/start", this::startSession);
        routes.put("cloud-game/client/session/playing/heartbeat", this::playingHeartbeat);
        routes.put("announce/client/announcement/listcloudgame", this::announcementList);
        routes.put("announce/client/announcement/getdetail", this::announcementDetail);

        addNode("node-1", "Node 1", 2);
        addNode("node-2", "Node 2", 1);
        addProduct("cloudMartProductList", "cloud_min_60", "60 minutes", 600, null);
        addProduct("cloudMartProductList", "cloud_min_300", "300 minutes", 2500, null);
        addProduct("cloudMartProductList", "cloud_card_30", "Monthly card", 3000, "MC");
        addProduct("activityMartProductList", "activity_pack_1", "Starter pack", 100, null);
        addAnnouncement("Version notice");
        addAnnouncement("Maintenance notice");
    }

    // ----- lifecycle -----

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        // One worker thread, so requests are handled one at a time.
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.start();
        // origin is empty before start, so anything that embeds it, such as addPluginTask's
        // package URL, should be built after start.
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * server is null before start and after stop, so this works only while the server runs.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/". */
    public String getBaseUrl() {
        return origin + "/";
    }

    /** "http://127.0.0.1:PORT", the form the domain lists carry (callers append "/path"). */
    public String getOrigin() {
        return origin;
    }

    /** Value for the pref pridevel_env_url of "&lt;package&gt;.v2.playerprefs". */
    public String getEnvUrlPrefValue() throws IOException {
        return URLEncoder.encode("[\"" + origin + "\"]", "UTF-8");
    }

    // ----- test hooks -----

    /** The user with this phone, created if absent. */
    public synchronized User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            // Users are never removed, so the uids run 100001, 100002 and so on without reuse.
            u = new User(String.valueOf(100001 + users.size()), phone);
            users.put(phone, u);
        }
        return u;
    }

    /** The SMS code last issued for this phone and not yet used, or null. */
    public synchronized String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logins of this phone answer 32000 until the decision is passed (DECISION_PHONE, DECISION_CAPTCHA, DECISION_REJECT). */
    public synchronized void markRisk(String phone, String decision) {
        riskMarks.put(phone, decision);
    }

    /** Logins of this phone answer 11030 until verifydevice passes. */
    public synchronized void markNewDevice(String phone) {
        newDevicePhones.add(phone);
    }

    /** SMS sending and id-card certification for this phone ask for a captcha first. */
    public synchronized void markCaptcha(String phone) {
        captchaPhones.add(phone);
    }

    public synchronized void setMinutes(String phone, long freeMinutes, long paidMinutes) {
        User u = user(phone);
        u.freeMillis = freeMinutes * 60000L;
        u.paidMillis = paidMinutes * 60000L;
    }

    /** The action confirmed for a scanned QR text, or null. */
    public synchronized Integer getQrAction(String qrcodeInfo) {
        return qrActions.get(qrcodeInfo);
    }

    public synchronized void addNode(String id, String name, int capacity) {
        nodes.put(id, new Node(id, name, capacity));
    }

    public synchronized List<String> nodeIds() {
        return new ArrayList<>(nodes.keySet());
    }

    public synchronized void addAnnouncement(String title) {
        String id = String.valueOf(announcements.size() + 1);
        announcements.add(map("id", id, "title", title, "type", "NOTICE", "startTime", System.currentTimeMillis()));
    }

    /** An open Android update task, listed for md5(appEnv + packageName + baseVersionCode) under the tenant. */
    public synchronized void addPluginTask(String tenantId, String appEnv, String packageName, int baseVersionCode,
                                           int versionCode, String updateMsg) {
        String id = "task-" + (pluginTasks.size() + 1);
        // For appEnv "prod", package "a.b" and base 3, the sign is md5("proda.b3"), and page lists
        // the task at sdk-update-task/<tenantId>/<sign>.html.
        pluginTasks.add(map("id", id, "updateMsg", updateMsg,
                "sdkUpdatePackage", map("url", origin + "/plugin-package/" + id,
                        "versionCode", versionCode, "versionName", String.valueOf(versionCode)),
                "systemType", 1, "status", 1, "baseVersionCode", baseVersionCode, "tenantId", tenantId,
                "gamePackageName", packageName, "packageEnv", appEnv, "deviceOsVersion", "",
                "sign", md5(appEnv + packageName + baseVersionCode)));
    }

    // ----- HTTP -----

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        // "//a//b/" first becomes "/a/b/" and then "a/b", the form the route keys use.
        r.path = path.replaceAll("^/|/$", "");
        for (String name : ex.getRequestHeaders().keySet()) {
            r.headers.put(name.toLowerCase(Locale.US), ex.getRequestHeaders().getFirst(name));
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no "=" or an empty name are skipped.
                if (eq > 0) {
                    r.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        int status = 200;
        Object out;
        synchronized (this) {
            requests.add(r.method + " " + r.path);
            lastHeaders.put(r.path, r.headers);
            try {
                // Only a body starting with "{" is parsed, so any other body leaves an empty
                // object and values come from the query; bad JSON throws and is answered with 500.
                if (text.startsWith("{")) {
                    r.body = JsonParser.parseString(text).getAsJsonObject();
                }
                Route route = routes.get(r.path);
                out = maintenanceMsg != null && r.path.startsWith("cloud-game/") ? reply(76005, maintenanceMsg, null)
                        : route != null ? route.answer(r) : page(r);
                if (out == null) {
                    status = 404;
                    out = reply(404, "not found: " + r.path, null);
                }
            } catch (Exception e) {
                status = 500;
                out = reply(500, String.valueOf(e), null);
            }
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length);
        ex.getResponseBody().write(raw.bytes);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(0, "success", data);
    }

    private static Map<String, Object> expired() {
        return reply(401, "login expired, please log in again", null);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isPhone(String phone) {
        // Eleven digits starting with 1 and then 3 to 9, for example "13800000000".
        return phone.matches("1[3-9]\\d{9}");
    }

    private User byUtoken(Req r) {
        return byToken(r.header("utoken"), false);
    }

    private User byOtoken(Req r) {
        return byToken(r.header("otoken"), true);
    }

    private User byToken(String token, boolean channel) {
        if (token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(channel ? u.oToken : u.utoken)) {
                return u;
            }
        }
        return null;
    }

    private User byUid(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** Uses up the code issued for the phone if it matches. */
    private boolean codeOk(String phone, String code) {
        String issued = smsCodes.get(phone);
        if (issued != null && issued.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    private static Map<String, Object> wrongCode() {
        return reply(11002, "verification code is wrong or expired", null);
    }

    // ----- SDK config, union config -----

    private Object unionConfig(Req r) {
        List<String> domains = Collections.singletonList(origin);
        return ok(map("heartbeat", map("enable", true, "interval", heartbeatSeconds, "domains", domains),
                "user", map("deviceEncryptKey", deviceEncryptKey, "deviceBindingPopup", deviceBindingPopup, "domains", domains),
                "pay", map("domains", domains),
                "compliance", map("domains", domains),
                "priv", map("domains", domains),
                "sdk", map("official.package.download.url", origin + "/download/android",
                        "zhichi.sdk.appKey", md5(tenantKey).substring(0, 16),
                        "customer.service.url", origin + "/h5/customer",
                        "personal.info.url", origin + "/h5/personal-info",
                        "ishumei.organization", "standin-org", "ishumei.app.id", "standin-app",
                        "ishumei.public.key", md5(tenantKey))));
    }

    private Object sdkConfig(Req r) {
        List<Object> entries = new ArrayList<>();
        entries.add(map("type", 0, "title", "\u4e2a\u4eba\u4fe1\u606f\u6e05\u5355", "subTitle", "", "url", origin + "/h5/personal-info", "sort", 1));
        entries.add(map("type", 1, "title", "Reset password", "subTitle", "Change the login password", "url", "", "sort", 2));
        entries.add(map("type", 2, "title", "Agreements", "subTitle", "User agreement and privacy policy", "url", "", "sort", 3));
        entries.add(map("type", 3, "title", "Customer center", "subTitle", "", "url", "", "sort", 4));
        entries.add(map("type", 6, "title", "Real-name info", "subTitle", "Your real-name record", "url", "", "sort", 5));
        entries.add(map("type", 4, "title", "Delete account", "subTitle", "Delete this account", "url", "", "sort", 6));
        entries.add(map("type", 5, "title", "Log out", "subTitle", "", "url", "", "sort", 7));
        entries.add(map("type", -1, "title", "Website", "subTitle", "", "url", origin + "/h5/home", "sort", 8));
        // Sent last-first: the client orders the entries by "sort".
        Collections.reverse(entries);
        return ok(map("user", map("login.way", loginWays),
                "sdk", map("age.rating.cadpa", ageRating, "usercenter.entryList", entries),
                "common", map("encrypt.id.pwd", idKey, "encrypt.password.pwd", pwdKey)));
    }

    private Object slsKey(Req r) {
        String secret = hex(8);
        return ok(map("slsEnable", true, "slsEndpoint", origin, "endpoint", origin,
                "slsProject", "standin", "project", "standin",
                "slsLogStore", r.path.contains("/game/") ? "game-log" : "sdk-log",
                "accessKeyId", "id-" + hex(4), "accessKeySecret", secret, "securityToken", md5(secret)));
    }

    private Object policyList(Req r) {
        Map<String, Object> game = policyGroup("group_game", "game-policy", "user_agreement", "privacy", "children_privacy", "privacy_sdk");
        Map<String, Object> company = policyGroup("group_company", "company-policy", "user_agreement", "privacy");
        return ok(map("gameGroup", game, "companyGroup", company));
    }

    private Map<String, Object> policyGroup(String type, String id, String... kinds) {
        List<Object> list = new ArrayList<>();
        for (String kind : kinds) {
            list.add(map("show", true, "title", kind.replace('_', ' '), "type", kind, "version", policyVersion,
                    "webPageUrl", origin + "/protocol-page/" + id + "/" + kind));
        }
        return map("type", type, "id", id, "version", policyVersion, "policyList", list);
    }

    // ----- passport: SMS, logins -----

    private Object sendSms(Req r) {
        String phone = r.s("phone");
        if (!isPhone(phone)) {
            return reply(11001, "invalid phone number", null);
        }
        // Any non-empty ticket or lotNumber counts as a passed captcha; its content is not
        // checked.
        boolean captchaPassed = !r.s("ticket").isEmpty() || !r.s("lotNumber").isEmpty();
        if (captchaPhones.contains(phone) && !captchaPassed) {
            return ok(map("state", true, "captchaProvider", "tencent"));
        }
        // A new code replaces the one issued before for that phone.
        smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return ok(map("state", false, "captchaProvider", r.s("captchaProvider")));
    }

    /** 32000 for a phone marked for risk, 11030 for a phone marked as new device, else null. */
    private Object checks(User u) {
        // A risk mark is checked before the new-device mark, and each blocked login adds a new
        // rcRequestId for riskCheck.
        String decision = riskMarks.get(u.phone);
        if (decision != null) {
            String rcRequestId = hex(8);
            riskRequests.put(rcRequestId, u.phone);
            return reply(32000, "security verification required", map("decision", decision, "rcRequestId", rcRequestId,
                    "phoneInfo", map("phone", u.phone, "uid", u.uid),
                    "captchaInfo", map("provider", riskCaptchaProvider, "captchaId", hex(4))));
        }
        if (newDevicePhones.contains(u.phone)) {
            return reply(11030, "login from a new device, verify by SMS", map("phone", u.phone));
        }
        return null;
    }

    private Map<String, Object> userBean(User u) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = map("uid", u.uid, "newUser", u.newUser ? 1 : 0, "utoken", u.utoken,
                "accountType", u.accountType, "thirdUserName", u.thirdUserName, "mail", "", "phone", u.phone,
                "adult", u.adult, "realNameState", u.realNameState, "serverTime", now,
                "gameStartTime", u.adult ? 0 : now, "gameEndTime", u.adult ? 0 : now + u.gameLeftMillis,
                "gameLeftTime", u.adult ? 0 : u.gameLeftMillis,
                "unsubState", u.unsubState, "unsubStartTime", u.unsubStartTime, "unsubEndTime", u.unsubEndTime,
                "userState", u.userState, "userStateIntro", u.userStateIntro, "frozenTime", u.frozenTime);
        if (u.cancelUnsubToken != null) {
            m.put("cancelUnsubToken", u.cancelUnsubToken);
        }
        return m;
    }

    /** A fresh login: new utoken; the bean tells whether the account was new. */
    private Map<String, Object> issue(User u, int accountType) {
        u.utoken = hex(16);
        u.accountType = accountType;
        Map<String, Object> bean = userBean(u);
        // The bean is built before newUser is cleared, so the first login reports newUser 1 and
        // later ones report 0.
        u.newUser = false;
        return bean;
    }

    private Object login(User u, int accountType) {
        Object blocked = checks(u);
        return blocked != null ? blocked : ok(issue(u, accountType));
    }

    private Object pwdLogin(Req r) {
        User u = users.get(r.s("account"));
        if (u == null || u.pwd == null || !u.pwd.equals(r.s("pwd"))) {
            return reply(11003, "wrong account or password", null);
        }
        return login(u, (int) r.l("accountType"));
    }

    private Object phoneLogin(Req r) {
        String phone = r.s("phone");
        if (!isPhone(phone)) {
            return reply(11001, "invalid phone number", null);
        }
        if (!codeOk(phone, r.s("code"))) {
            return wrongCode();
        }
        return login(user(phone), (int) r.l("accountType"));
    }

    /** The Shanyan stand-in's token is "onekey:&lt;phone&gt;". */
    private Object clickLogin(Req r) {
        String token = r.s("clickLoginToken");
        // The token "onekey:13800000000" gives the phone 13800000000; any other form gives "",
        // which fails isPhone.
        String phone = token.startsWith("onekey:") ? token.substring(7) : "";
        if (!isPhone(phone)) {
            return reply(11004, "one-key login token is invalid", null);
        }
        return login(user(phone), (int) r.l("accountType"));
    }

    private Object tokenLogin(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        Object blocked = checks(u);
        return blocked != null ? blocked : ok(userBean(u));
    }

    private Object verifyDevice(Req r) {
        String phone = r.s("phone");
        if (!codeOk(phone, r.s("code"))) {
            return wrongCode();
        }
        newDevicePhones.remove(phone);
        return login(user(phone), (int) r.l("accountType"));
    }

    private Object resetPwd(Req r) {
        String phone = r.s("phone");
        if (!codeOk(phone, r.s("code"))) {
            return wrongCode();
        }
        user(phone).pwd = r.s("pwd");
        return ok(null);
    }

    private Object logout(Req r) {
        return ok(null);
    }

    private Object unsubscribe(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        Object bad = identityCheck(u, r);
        if (bad != null) {
            return bad;
        }
        u.unsubState = 1;
        u.unsubStartTime = System.currentTimeMillis();
        // Deletion is pending for 15 days, that is 1,296,000,000 ms.
        u.unsubEndTime = u.unsubStartTime + 15L * 24 * 3600000L;
        u.cancelUnsubToken = hex(8);
        return ok(map("uid", u.uid, "serverTime", u.unsubStartTime, "unsubStartTime", u.unsubStartTime,
                "unsubEndTime", u.unsubEndTime, "unsubState", u.unsubState));
    }

    /** SMS code of the account's phone plus the identity, which must match a stored real-name record. */
    private Object identityCheck(User u, Req r) {
        if (!u.phone.equals(r.s("phone")) || !codeOk(u.phone, r.s("code"))) {
            return wrongCode();
        }
        // The identity is checked only once a real-name record is stored; both sides are decrypted
        // by plain before they are compared.
        if (u.identityCard != null && !(u.identityCard.equals(plain(r.s("identity"))) && u.realName.equals(plain(r.s("realName"))))) {
            return reply(11006, "identity does not match the real-name record", null);
        }
        return null;
    }

    private Object cancelUnsubscribe(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        if (u.cancelUnsubToken == null || !u.cancelUnsubToken.equals(r.header("cancel-unsub-token"))) {
            return reply(11008, "no pending account deletion", null);
        }
        u.unsubState = 0;
        u.cancelUnsubToken = null;
        return ok(userBean(u));
    }

    // ----- passport: third-party accounts -----

    private Object thirdLogin(Req r) {
        int type = (int) r.l("accountType");
        String third = r.s("thirdUid").isEmpty() ? r.s("thirdToken") : r.s("thirdUid");
        if (third.isEmpty()) {
            return reply(11005, "third-party token is empty", null);
        }
        String key = type + ":" + third;
        String phone = thirdAccounts.get(key);
        if (phone == null) {
            // Linked to the account logged in on this client, if any; otherwise a phone must be bound.
            User current = byUtoken(r);
            // Linked to the account logged in on this client, bindConfirm can finish the bind;
            // with no login, bindPhone must bind one by SMS code.
            String bindPhone = current == null ? "" : current.phone;
            String bindToken = hex(8);
            bindTokens.put(bindToken, new String[]{key, bindPhone});
            return ok(map("needBind", true, "bindToken", bindToken, "bindPhone", bindPhone));
        }
        User u = user(phone);
        Object blocked = checks(u);
        return blocked != null ? blocked : ok(map("needBind", false, "loginResponse", issue(u, type)));
    }

    private Object bindPhone(Req r) {
        String[] pending = bindTokens.get(r.s("bindToken"));
        if (pending == null) {
            return reply(11005, "bind token is invalid", null);
        }
        String phone = r.s("phone");
        if (!codeOk(phone, r.s("code"))) {
            return wrongCode();
        }
        return bind(pending, r.s("bindToken"), user(phone), (int) r.l("accountType"));
    }

    private Object bindConfirm(Req r) {
        String[] pending = bindTokens.get(r.s("bindToken"));
        // Only a bind token issued while a user was logged in names a phone to confirm.
        if (pending == null || pending[1].isEmpty()) {
            return reply(11005, "bind token is invalid", null);
        }
        return bind(pending, r.s("bindToken"), user(pending[1]), (int) r.l("accountType"));
    }

    private Object bind(String[] pending, String bindToken, User u, int accountType) {
        Object blocked = checks(u);
        if (blocked != null) {
            return blocked;
        }
        bindTokens.remove(bindToken);
        thirdAccounts.put(pending[0], u.phone);
        u.thirdUserName = "user_" + md5(pending[0]).substring(0, 6);
        return ok(issue(u, accountType));
    }

    private Object qrScan(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        String info = r.s("qrcodeInfo");
        if (info.isEmpty()) {
            return reply(11007, "QR code is invalid", null);
        }
        String scanToken = hex(8);
        qrScans.put(scanToken, info);
        return ok(map("scanToken", scanToken, "isNewDevice", newDevicePhones.contains(u.phone)));
    }

    private Object qrConfirm(Req r) {
        String info = qrScans.remove(r.s("scanToken"));
        if (info == null || byUtoken(r) == null) {
            return reply(11007, "QR code is invalid or expired", null);
        }
        // getQrAction reads the stored action; the scan token is removed, so each scan confirms
        // once.
        qrActions.put(info, (int) r.l("action"));
        return ok(map("scanToken", r.s("scanToken"), "action", (int) r.l("action")));
    }

    // ----- risk control -----

    private Object riskSendMsg(Req r) {
        String phone = r.s("phone");
        if (!isPhone(phone)) {
            return reply(11001, "invalid phone number", null);
        }
        smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return reply(0, "success", null);
    }

    private Object riskCheck(Req r) {
        String rcRequestId = r.header("grp-rc-id");
        String phone = riskRequests.get(rcRequestId);
        String decision = phone == null ? null : riskMarks.get(phone);
        if (decision == null) {
            return reply(32001, "risk request not found", null);
        }
        JsonObject phoneInfo = r.obj("phoneInfo");
        JsonObject captcha = r.obj("captchaInfo");
        boolean passed;
        if ("DECISION_REJECT".equals(decision)) {
            passed = false;
        } else if (phoneInfo != null) {
            passed = codeOk(phone, Req.str(phoneInfo, "code", ""));
        } else {
            // As with SMS, any non-empty ticket or lotNumber passes; a DECISION_REJECT mark never
            // passes.
            passed = captcha != null && !(Req.str(captcha, "ticket", "") + Req.str(captcha, "lotNumber", "")).isEmpty();
        }
        if (!passed) {
            return "DECISION_REJECT".equals(decision) ? reply(32000, "request rejected", null) : wrongCode();
        }
        riskMarks.remove(phone);
        riskRequests.remove(rcRequestId);
        return reply(0, "success", null);
    }

    // ----- union channel login, heartbeat -----

    private Map<String, Object> channelData(User u) {
        return map("openId", u.openId, "oToken", u.oToken, "unsubState", u.channelUnsubState,
                "isFrozen", u.userState != 0, "frozenEndTime", u.frozenTime, "frozenReason", u.userStateIntro,
                "phone", u.phone, "unsubStartTime", u.channelUnsubStartTime, "unsubEndTime", u.channelUnsubEndTime);
    }

    private Object channelLogin(Req r) {
        User u = byUid(r.s("uid"));
        // The uToken must equal the stored utoken, and an empty utoken is refused, so the user
        // must have logged in first.
        if (u == null || u.utoken.isEmpty() || !u.utoken.equals(r.s("uToken"))) {
            return expired();
        }
        u.oToken = hex(16);
        Integer code = channelLoginCode;
        return code != null ? reply(code, channelLoginMsg, channelData(u)) : ok(channelData(u));
    }

    private Object channelCancelUnsubscribe(Req r) {
        User u = byUid(r.s("uid"));
        if (u == null || !u.utoken.equals(r.s("uToken"))) {
            return expired();
        }
        u.channelUnsubState = 0;
        u.oToken = hex(16);
        return ok(channelData(u));
    }

    private Object channelUnsubscribe(Req r) {
        User u = byUid(r.s("uid"));
        if (u == null || !u.utoken.equals(r.s("uToken"))) {
            return expired();
        }
        Object bad = identityCheck(u, r);
        if (bad != null) {
            return bad;
        }
        u.channelUnsubState = 1;
        u.channelUnsubStartTime = System.currentTimeMillis();
        u.channelUnsubEndTime = u.channelUnsubStartTime + 15L * 24 * 3600000L;
        return ok(map("uid", u.uid, "unsubState", 1, "unsubStartTime", u.channelUnsubStartTime,
                "unsubEndTime", u.channelUnsubEndTime));
    }

    private static String realNameDesc(User u) {
        return u.realNameState == 0 ? "" : u.realNameState == 1 ? "real-name review in progress" : "please complete real-name verification";
    }

    private Object unionHeartbeat(Req r) {
        User u = byOtoken(r);
        if (u == null) {
            return expired();
        }
        if (!u.adult) {
            // Each heartbeat takes heartbeatSeconds off a minor's time, 60000 ms at 60 seconds,
            // and never goes below 0.
            u.gameLeftMillis = Math.max(0, u.gameLeftMillis - heartbeatSeconds * 1000L);
        }
        return ok(map("userState", u.userState, "userStateIntro", u.userStateIntro, "frozenTime", u.frozenTime,
                "realNameState", u.realNameState, "realNameDesc", realNameDesc(u), "adult", u.adult,
                "gameLeftTime", u.adult ? 0 : u.gameLeftMillis));
    }

    // ----- trade (every payment stays unpaid) -----

    private Map<String, Object> product(String itemId) {
        for (Map<String, Object> p : products) {
            if (p.get("itemId").equals(itemId) || p.get("productId").equals(itemId)) {
                return p;
            }
        }
        return null;
    }

    private Object tradeCreate(Req r) {
        User u = byOtoken(r);
        if (u == null) {
            return expired();
        }
        // A quantity of 0 counts as 1; amounts are in cents, so the limits below are 50.00 for one
        // payment and 200.00 in all.
        long amount = r.l("amount") * Math.max(1, r.l("quantity"));
        if (!u.adult) {
            long month = 0;
            // Sums every stored trade of the user, as trades are never removed; with 15000 already
            // spent, a new 6000 fails the single limit (19004) before the total one.
            for (Map<String, Object> t : trades.values()) {
                if (t.get("uid").equals(u.uid)) {
                    month += (Long) t.get("total");
                }
            }
            if (amount > 5000) {
                return reply(19004, "single payment over the minor limit", null);
            }
            if (month + amount > 20000) {
                return reply(19006, "monthly payments over the minor limit", null);
            }
        }
        String tradeOrderNo = "T" + System.currentTimeMillis() + hex(3);
        Map<String, Object> order = map("tradeOrderNo", tradeOrderNo, "itemId", r.s("itemId"), "amount", r.l("amount"),
                "quantity", r.l("quantity"), "productId", r.s("productId"), "productName", r.s("productName"),
                "currencyCode", r.s("currencyCode"), "openId", u.openId, "gameOrderNo", r.s("gameOrderNo"),
                "orderSign", r.s("orderSign"), "payStatus", 0);
        trades.put(tradeOrderNo, order);
        // The answer is copied before uid and total are added and without payStatus, so it carries
        // none of the three.
        Map<String, Object> data = new LinkedHashMap<>(order);
        order.put("uid", u.uid);
        order.put("total", amount);
        data.remove("payStatus");
        return ok(data);
    }

    private Object queryItems(Req r) {
        List<Object> list = new ArrayList<>();
        JsonElement ids = r.body.get("itemIdList");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Map<String, Object> p = product(id.getAsString());
                if (p != null) {
                    list.add(map("itemId", p.get("itemId"), "productId", p.get("productId"), "productName", p.get("productName"),
                            "price", p.get("price"), "currencyCode", p.get("currencyCode"), "showPrice", p.get("showPrice")));
                }
            }
        }
        return ok(list);
    }

    private Object cashierInfo(Req r) {
        if (byUtoken(r) == null) {
            return expired();
        }
        long amount = r.l("amount");
        String currency = r.s("currencyCode");
        // 600 CNY shows as "¥6.00"; 600 USD shows as "USD 6.00".
        String display = ("CNY".equals(currency) ? "\u00a5" : currency + " ") + String.format(Locale.US, "%.2f", amount / 100.0);
        List<Object> ways = new ArrayList<>();
        for (String code : payWays) {
            ways.add(map("payWayCode", code, "name", code, "iconUrl", origin + "/icon/" + code + ".png",
                    "tagList", "alipay-app".equals(code) ? Collections.singletonList("recommend") : new ArrayList<>()));
        }
        return ok(map("amountDisplay", display, "payWayList", ways));
    }

    private Object tradePay(Req r) {
        Map<String, Object> order = trades.get(r.s("tradeOrderNo"));
        if (order == null) {
            return reply(19001, "order not found", null);
        }
        order.put("payStatus", 1);
        String payWayCode = r.s("payWayCode");
        String payWayOrderNo = "P" + hex(8);
        String nonce = hex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> extra;
        if ("wechat-pay-app".equals(payWayCode)) {
            extra = map("appid", "wx" + md5(tenantKey).substring(0, 16), "nonceStr", nonce, "packageVal", "Sign=WXPay",
                    "partnerId", md5(origin).substring(0, 10), "prepayId", payWayOrderNo, "timestamp", timestamp,
                    "sign", md5(payWayOrderNo + nonce + timestamp));
        } else {
            String orderStr = "biz_content=" + gson.toJson(map("out_trade_no", payWayOrderNo, "total_amount",
                    String.format(Locale.US, "%.2f", (Long) order.get("total") / 100.0), "subject", order.get("productName")))
                    + "&timestamp=" + timestamp;
            extra = map("aliOrderStr", orderStr + "&sign=" + md5(orderStr));
        }
        return ok(map("tradeOrderNo", order.get("tradeOrderNo"), "payOrderNo", order.get("gameOrderNo"),
                "payWayCode", payWayCode, "payWayOrderNo", payWayOrderNo, "openId", order.get("openId"), "payWayExtra", extra));
    }

    private Object tradeQuery(Req r) {
        Map<String, Object> order = trades.get(r.s("tradeOrderNo"));
        if (order == null) {
            return reply(19001, "order not found", null);
        }
        return ok(map("tradeOrderNo", order.get("tradeOrderNo"), "payStatus", order.get("payStatus")));
    }

    // ----- compliance, scheme, customer service -----

    private Object certifyIdCard(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        boolean captchaPassed = !r.s("ticket").isEmpty() || !r.s("lotNumber").isEmpty();
        if (captchaPhones.contains(u.phone) && !captchaPassed) {
            return ok(map("state", true, "captchaProvider", "tencent"));
        }
        // The state takes the preset certifyResult; the name and ID are stored only on 0, a pass.
        u.realNameState = u.certifyResult;
        if (u.certifyResult == 0) {
            u.identityCard = plain(r.s("identityCard"));
            u.realName = plain(r.s("name"));
        }
        return ok(realNameBean(u));
    }

    private Object channelRealName(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        if (r.s("authCode").isEmpty()) {
            return reply(11009, "auth code is empty", null);
        }
        u.realNameState = 0;
        return ok(realNameBean(u));
    }

    private Map<String, Object> realNameBean(User u) {
        long now = System.currentTimeMillis();
        return map("state", false, "realNameState", u.realNameState, "realNameDesc", realNameDesc(u), "captchaProvider", "",
                "gameStartTime", u.adult ? 0 : now, "gameEndTime", u.adult ? 0 : now + u.gameLeftMillis, "serverTime", now,
                "gameLeftTime", u.adult ? 0 : u.gameLeftMillis, "adult", u.adult);
    }

    private Object realNameQuery(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        return ok(map("name", mask(u.realName, 0), "identityCard", mask(u.identityCard, 1)));
    }

    /** Keeps the first keepFirst characters and the last one, the others shown as '*'. */
    private static String mask(String value, int keepFirst) {
        // With keepFirst 0, "Alice" gives "****e"; with keepFirst 1, "AB" is short enough to come
        // back unmasked.
        if (value == null || value.length() <= keepFirst + 1) {
            return value == null ? "" : value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, keepFirst));
        for (int i = keepFirst; i < value.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(value.charAt(value.length() - 1)).toString();
    }

    /** A name or ID number as the client encrypts it with "encrypt.id.pwd" (AES/CBC, IV = the key's first 16 bytes), decrypted; a value that is not, as given. */
    private String plain(String value) {
        try {
            byte[] key = idKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // idKey is 16 hex characters, so this is AES-128; any value that fails to decode or
            // decrypt is returned as it is.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private Object schemeIssue(Req r) {
        if (byUtoken(r) == null) {
            return expired();
        }
        return ok(map("entryValue", "weixin://dl/business/?t=" + hex(6) + "&scene=" + r.s("sceneCode"),
                "tokenExpireTime", String.valueOf(System.currentTimeMillis() + 300000L)));
    }

    private Object sobotUser(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        String createTime = String.valueOf(u.createTime);
        return ok(map("partnerId", u.uid, "createTime", createTime, "vipFlag", u.paidMillis > 0 || u.cardUntil > System.currentTimeMillis(),
                "userLevel", u.paidMillis > 0 ? "1" : "0", "sign", md5(u.uid + createTime + tenantKey)));
    }

    private Object unreadInfo(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        return ok(map("partnerId", u.uid, "unread", u.unread));
    }

    private Object resetUnread(Req r) {
        User u = byUtoken(r);
        if (u == null) {
            return expired();
        }
        u.unread = false;
        return ok(null);
    }

    /** The customer-service side's stored messages of a visitor (partnerid = uid): one unread while the user has unread. */
    private Object sobotOfflineMessages(Req r) {
        User u = byUid(r.s("partnerid"));
        // The appkey must be md5(tenantKey)'s first 16 characters, the same value unionConfig
        // hands out as zhichi.sdk.appKey.
        if (!md5(tenantKey).substring(0, 16).equals(r.s("appkey")) || u == null) {
            return reply(1000, "unknown appkey or visitor", null);
        }
        List<Object> messages = new ArrayList<>();
        if (u.unread) {
            messages.add(map("read", false, "acked", false));
        }
        return ok(messages);
    }

    // ----- cloud-game backend -----

    private Object cloudConfig(Req r) {
        return ok(map("appVersionInfo", map("versionType", appVersionType, "versionCode", String.valueOf(appVersionCode),
                        "versionName", appVersionName, "packageSize", 0, "packageMd5", md5(appVersionName),
                        "download", origin + "/download/android"),
                "sdkConfig", map("vLinkTenantKey", tenantKey, "vLinkGameId", "game-" + md5(tenantKey).substring(0, 8),
                        "vLinkClientSecret", md5(tenantKey + deviceEncryptKey), "vLinkServerUrl", origin,
                        "queuePollInterval", queuePollSeconds, "gameHeartbeatEnable", true,
                        "gameHeartbeatInterval", gameHeartbeatSeconds)));
    }

    private Map<String, Object> asset(User u) {
        long cardLeft = Math.max(0, u.cardUntil - System.currentTimeMillis());
        return map("paidMinutesBalance", u.paidMillis / 60000, "freeMinutesBalance", u.freeMillis / 60000,
                "unlimitedCardEffective", cardLeft > 0, "unlimitedCardRemainingMillis", cardLeft);
    }

    private Object cloudOnline(Req r) {
        User u = byOtoken(r);
        if (u == null) {
            return expired();
        }
        String today = LocalDate.now().toString();
        List<Object> bonus = new ArrayList<>();
        // First call ever gives firstLoginBonusMinutes, a second call the same day gives nothing,
        // and the first call on a later day gives dailyBonusMinutes.
        int minutes = u.lastOnlineDay == null ? firstLoginBonusMinutes : today.equals(u.lastOnlineDay) ? 0 : dailyBonusMinutes;
        if (minutes > 0) {
            u.freeMillis += minutes * 60000L;
            bonus.add(map("bonusType", u.lastOnlineDay == null ? "FIRST_LOGIN" : "DAILY_LOGIN", "bonusMinutes", minutes));
        }
        u.lastOnlineDay = today;
        return ok(map("userAssetDetail", asset(u), "bonusList", bonus));
    }

    private Object cloudAsset(Req r) {
        User u = byOtoken(r);
        return u == null ? expired() : ok(asset(u));
    }

    private void addProduct(String list, String productId, String name, int price, String gameProductType) {
        Map<String, Object> p = map("list", list, "productId", productId, "productName", name, "itemId", "item_" + productId,
                "showIconUrl", origin + "/icon/" + productId + ".png", "priceTierCode", "tier_" + price,
                "showPrice", String.format(Locale.US, "\u00a5%.2f", price / 100.0), "price", price, "currencyCode", "CNY",
                "currencySymbol", "\u00a5", "gameProductFlag", gameProductType != null);
        if (gameProductType != null) {
            p.put("gameProductInfo", map("gameProductType", gameProductType, "mclimitTimestamp", 0, "mcLimitTimeMsg", ""));
        }
        products.add(p);
    }

    private Object productList(Req r) {
        List<Object> cloud = new ArrayList<>();
        List<Object> activity = new ArrayList<>();
        for (Map<String, Object> p : products) {
            Map<String, Object> item = new LinkedHashMap<>(p);
            item.remove("list");
            // Icon URLs name the current address (products are set up before start).
            item.put("showIconUrl", origin + "/icon/" + p.get("productId") + ".png");
            boolean limited = "activityMartProductList".equals(p.get("list"));
            item.put("limitPurchaseFlag", limited);
            item.put("limitPurchaseMsg", limited ? "limit 1 per account" : "");
            item.put("limitPurchaseCount", limited ? 1 : 0);
            item.put("purchasedCount", 0);
            item.put("canPurchaseCount", limited ? 1 : 0);
            item.put("canPurchase", true);
            item.put("canNotPurchaseType", 0);
            (limited ? activity : cloud).add(item);
        }
        return ok(map("activityMartProductList", activity, "cloudMartProductList", cloud));
    }

    /** Echoes the request and adds the order number, sign, notify URL and ext info. */
    private Object cloudOrder(Req r) {
        User u = byOtoken(r);
        if (u == null) {
            return expired();
        }
        if (!r.s("itemId").isEmpty() && product(r.s("itemId")) == null) {
            return reply(1000, "product not found: " + r.s("itemId"), null);
        }
        String orderNo = "C" + System.currentTimeMillis() + hex(3);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        data.put("orderNo", orderNo);
        data.put("orderSign", md5(orderNo + u.openId + tenantKey));
        data.put("notifyUrl", origin + "/cloud-game/notify");
        data.put("extInfo", gson.toJson(map("orderNo", orderNo, "openId", u.openId)));
        return ok(data);
    }

    private Object downloadInfo(Req r) {
        return ok(map("nativeIosDownloadUrl", origin + "/download/ios", "nativeAndroidDownloadUrl", origin + "/download/android",
                "nativeLauncherDownloadUrl", origin + "/download/launcher", "nativeQrCodeUrl", origin + "/qr/native.png",
                "microIosDownloadUrl", origin + "/download/micro-ios", "microAndroidDownloadUrl", origin + "/download/micro-android",
                "microQrCodeUrl", origin + "/qr/micro.png"));
    }

    private int count(Node node, boolean queued) {
        int n = 0;
        for (Session s : sessions.values()) {
            // With queued true this counts QUEUING sessions; with false, READY and PLAYING ones.
            if (s.node == node && "QUEUING".equals(s.status) == queued) {
                n++;
            }
        }
        return n;
    }

    /** 1 idle, 2 busy, 3 full, from the sessions ready or playing on the node. */
    private int status(Node node) {
        int used = count(node, false);
        // With capacity 2, 0 used gives 1, 1 gives 2 and 2 gives 3; with capacity 1, 0 gives 1 and
        // 1 gives 3.
        return used >= node.capacity ? 3 : used * 2 >= node.capacity && used > 0 ? 2 : 1;
    }

    private Object nodeStatus(Req r) {
        List<Object> list = new ArrayList<>();
        for (Node node : nodes.values()) {
            list.add(map("nodeId", node.id, "nodeName", node.name, "status", status(node)));
        }
        return ok(list);
    }

    private void ready(Session s) {
        s.status = "READY";
        s.position = 0;
        s.vlinkSessionId = "vl-" + hex(6);
        s.sdkMsg = gson.toJson(map("vlinkSessionId", s.vlinkSessionId, "nodeId", s.node.id, "serverUrl", origin, "tenantKey", tenantKey));
    }

    private Map<String, Object> sessionData(Session s) {
        // Each queue place counts 2 minutes, or 1 at level 2.
        return map("sessionId", s.id, "sessionStatus", s.status, "queueLevel", s.level,
                "queueMinutes", s.position * (s.level == 2 ? 1 : 2), "vlinkSessionId", s.vlinkSessionId, "vlinkSdkMsg", s.sdkMsg);
    }

    private boolean hasTime(User u) {
        return u.freeMillis + u.paidMillis > 0 || u.cardUntil > System.currentTimeMillis();
    }

    private Object access(Req r) {
        User u = byOtoken(r);
        if (u == null) {
            return expired();
        }
        Node node = nodes.get(r.s("node"));
        if (node == null) {
            return reply(76000, "node not found: " + r.s("node"), null);
        }
        if (u.realNameState != 0) {
            return reply(76010, realNameDesc(u), null);
        }
        if (!hasTime(u)) {
            return reply(76102, "no play time or pass left", null);
        }
        // Any earlier session of the user is dropped and 76003 returned, so the client's next call
        // makes a new session.
        for (Session old : sessions.values()) {
            if (old.user == u) {
                // The earlier session is released now; the client retries.
                sessions.remove(old.id);
                return reply(76003, "the previous session is being released, try again shortly", null);
            }
        }
        Session s = new Session("S" + hex(6), u, node);
        if (count(node, false) >= node.capacity) {
            // A full node queues the session behind every session already queuing there.
            s.position = count(node, true) + 1;
        } else {
            ready(s);
        }
        sessions.put(s.id, s);
        return ok(sessionData(s));
    }

    private Session session(Req r) {
        return sessions.get(r.s("sessionId"));
    }

    private Object queuePoll(Req r) {
        Session s = session(r);
        if (s == null) {
            return reply(76001, "session does not exist", null);
        }
        // Each poll moves the session up one place; at 0 it turns READY whether or not the node
        // has a free slot.
        if ("QUEUING".equals(s.status) && --s.position <= 0) {
            ready(s);
        }
        return ok(sessionData(s));
    }

    private Object queueChange(Req r) {
        Session s = session(r);
        if (s == null) {
            return reply(76001, "session does not exist", null);
        }
        if (!"QUEUING".equals(s.status)) {
            return reply(76004, "session is not queuing", null);
        }
        if (r.l("targetQueueLevel") == 2) {
            if (s.user.paidMillis <= 0 && s.user.cardUntil <= System.currentTimeMillis()) {
                return reply(76102, "no paid time or pass left", null);
            }
            if (s.level != 2) {
                s.level = 2;
                // Moving to level 2 halves the place, rounding up: 5 becomes 3.
                s.position = (s.position + 1) / 2;
            }
        }
        return ok(sessionData(s));
    }

    private Object endSession(Req r) {
        sessions.remove(r.s("sessionId"));
        return ok(true);
    }

    private Object startSession(Req r) {
        Session s = session(r);
        if (s == null) {
            return reply(76001, "session does not exist", null);
        }
        if (!"READY".equals(s.status)) {
            return reply(76004, "session is not ready", null);
        }
        s.status = "PLAYING";
        return ok(true);
    }

    private Object playingHeartbeat(Req r) {
        Session s = session(r);
        if (s == null) {
            return reply(76001, "session does not exist", null);
        }
        if (!"PLAYING".equals(s.status)) {
            return reply(76004, "session is not playing", null);
        }
        User u = s.user;
        long now = System.currentTimeMillis();
        long left = -1;
        // While a card runs nothing is taken and leftAssetTimes stays -1; otherwise 30 s with 10 s
        // free leaves free at 0 and takes 20 s from paid.
        if (u.cardUntil <= now) {
            long spend = gameHeartbeatSeconds * 1000L;
            long fromFree = Math.min(spend, u.freeMillis);
            u.freeMillis -= fromFree;
            u.paidMillis = Math.max(0, u.paidMillis - (spend - fromFree));
            left = u.freeMillis + u.paidMillis;
        }
        return ok(map("sessionId", s.id, "sessionStatus", s.status, "userAsset", asset(u), "userState", u.userState,
                "userStateDesc", u.userStateIntro, "frozenTime", u.frozenTime, "realNameState", u.realNameState,
                "realNameDesc", realNameDesc(u), "adult", u.adult, "serverTime", now,
                "gameStartTime", u.adult ? 0 : now, "gameEndTime", u.adult ? 0 : now + u.gameLeftMillis,
                "gameLeftTime", u.adult ? 0 : u.gameLeftMillis, "leftAssetTimes", left));
    }

    private Object announcementList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : announcements) {
            Map<String, Object> item = new LinkedHashMap<>(a);
            item.put("pcCoverImageUrl", origin + "/icon/announce-" + a.get("id") + ".png");
            item.put("mobileCoverImageUrl", origin + "/icon/announce-" + a.get("id") + ".png");
            list.add(item);
        }
        return ok(list);
    }

    /** The content URL is https (the client accepts no other scheme); the same page is served here over http. */
    private Object announcementDetail(Req r) {
        for (Map<String, Object> a : announcements) {
            if (a.get("id").equals(r.s("id"))) {
                Map<String, Object> detail = new LinkedHashMap<>(a);
                detail.put("contentUrl", origin.replace("http:", "https:") + "/announce/content/" + a.get("id") + ".html");
                return ok(detail);
            }
        }
        return reply(1000, "announcement not found: " + r.s("id"), null);
    }

    // ----- pages, images, plugin update list -----

    private Object page(Req r) throws Exception {
        String p = r.path;
        // SLS posts are kept as "logstore log-json" in slsLogs, one entry for each element of
        // __logs__.
        if (p.startsWith("logstores/") && p.endsWith("/shards/lb") && r.body.has("__logs__")) {
            for (JsonElement log : r.body.getAsJsonArray("__logs__")) {
                slsLogs.add(p.split("/")[1] + " " + log);
            }
            return ok(null);
        }
        if (p.startsWith("sdk-update-task/")) {
            String[] parts = p.split("/");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> task : pluginTasks) {
                // Only a path of exactly three parts, tenant and sign matching, lists a task; the
                // sign is left out of the bean.
                if (parts.length == 3 && task.get("tenantId").equals(parts[1]) && parts[2].equals(task.get("sign") + ".html")) {
                    Map<String, Object> bean = new LinkedHashMap<>(task);
                    bean.remove("sign");
                    list.add(bean);
                }
            }
            return new Raw("application/json; charset=UTF-8", gson.toJson(list).getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("plugin-package/")) {
            // The patch of an update task, whose bytes only a patch engine reads.
            return new Raw("application/octet-stream", ("patch " + p).getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("qr/") || p.startsWith("icon/")) {
            return image(p);
        }
        if (p.startsWith("protocol-page/") || p.startsWith("h5/") || p.startsWith("announce/content/")
                || p.startsWith("download/") || p.startsWith("captcha/")) {
            String title = p.substring(p.lastIndexOf('/') + 1).replace(".html", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + p + "</p></body></html>";
            return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** qr/native.png and qr/micro.png hold the Android download URLs; icon/X.png is one colour from its name. */
    private Raw image(String p) throws Exception {
        BufferedImage img;
        if (p.startsWith("qr/")) {
            String target = origin + (p.contains("micro") ? "/download/micro-android" : "/download/android");
            BitMatrix m = new QRCodeWriter().encode(target, BarcodeFormat.QR_CODE, 200, 200);
            img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        } else {
            img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // The colour is the low 24 bits of the path's hashCode, so each icon path keeps one
            // colour.
            int color = p.hashCode() & 0xFFFFFF;
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, color);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
