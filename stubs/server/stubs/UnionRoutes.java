/*
 * Answers each registered path from in-memory maps shared by the routes, and its login route
 * checks a token by posting to the account route on the same running server, so both must be
 * registered on one StubServer, as start does.
 */
package stubs;

import stubs.StubServer.Reply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the union SDK backend (update check, login authentication against the account
 * service's tokens, order, data breakpoints), the IP lookup service, the survey service and the beta quick-register / test
 * login services. State is kept in memory. Replies are read by JJJson, which URL-decodes them
 * first, so they carry no raw '%' or '+'.
 */
public final class UnionRoutes {

    /** Latest client version the update check announces; null: the client's own version is latest. */
    public static String latestVersion = null;
    public static String updateUrl = "http://127.0.0.1:18080/union/download";
    /** Goods whose recharge is blocked (order answers code 999). */
    public static final Set<String> blockedGoods = new HashSet<>();
    /** Products that have a survey (survey check answers code 100). */
    public static final Set<String> surveyProducts = new HashSet<>();
    /** The account service's path on this server (its token check is interface 6). */
    static final String ACCOUNT_PATH = "/service/game/V2/landing.php";
    /** Every data breakpoint received, as its form fields, in order. */
    public static final List<Map<String, String>> breakpoints = new ArrayList<>();
    /** Issued orders: billno to form fields. */
    public static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    /** The ticket placeholders of LemonGameTicket (the beta platform's app key and secret). */
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    /** Union uids by the account service's uid. */
    private static final Map<String, String> uidOfAccount = new HashMap<>();
    private static final Map<String, String> betaUserOfDevice = new HashMap<>();
    private static final Map<String, String> betaSignOfUser = new HashMap<>();
    private static int nextUid = 10000;
    private static long nextBill = 1;

    static {
        surveyProducts.add("520016");
        blockedGoods.add("blocked_item");
    }

    private UnionRoutes() {
    }

    /** Sets {@link #latestVersion} (the start's call: stubs.UnionRoutes.setLatestVersion 1.0.24). */
    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    public static void register(StubServer s) {
        s.route("/union/update", req -> {
            Map<String, String> f = req.params;
            String installed = f.getOrDefault("version", "");
            String latest = latestVersion == null ? installed : latestVersion;
            return Reply.json("{\"code\":100,\"msg\":\"success\",\"update\":{\"version\":\"" + latest
                    + "\",\"url\":\"" + updateUrl + "\"}}");
        });
        s.route("/union/login", req -> {
            Map<String, String> f = req.params;
            String token = f.getOrDefault("token", "");
            String account = accountOf(token);
            if (account == null) {
                return Reply.json("{\"code\":101,\"msg\":\"token invalid\"}");
            }
            String uid;
            synchronized (uidOfAccount) {
                uid = uidOfAccount.computeIfAbsent(account, a -> String.valueOf(nextUid++));
            }
            return Reply.json("{\"code\":100,\"msg\":\"success\",\"uid\":\"" + uid + "\",\"token\":\"" + md5(uid + token)
                    + "\",\"channelid\":\"" + f.getOrDefault("channelid", "") + "\",\"ext\":\"\"}");
        });
        s.route("/union/order", req -> {
            Map<String, String> f = req.params;
            String goods = f.getOrDefault("goodsid", "");
            if (blockedGoods.contains(goods)) {
                return Reply.json("{\"code\":999,\"msg\":\"该商品暂停充值\"}");
            }
            if (f.getOrDefault("uid", "").isEmpty() || goods.isEmpty()) {
                return Reply.json("{\"code\":101,\"msg\":\"missing uid or goodsid\"}");
            }
            String billno;
            synchronized (orders) {
                billno = String.format("%d%06d", System.currentTimeMillis(), nextBill++);
                orders.put(billno, f);
            }
            return Reply.json("{\"code\":100,\"msg\":\"success\",\"billno\":\"" + billno + "\",\"webextension\":\""
                    + f.getOrDefault("payext", "") + "\"}");
        });
        s.route("/union/breakpoint", req -> {
            Map<String, String> f = req.params;
            synchronized (breakpoints) {
                breakpoints.add(f);
            }
            return Reply.json("{\"code\":100,\"msg\":\"success\"}");
        });
        s.route("/ipmodule/iplocation.htm", req -> {
            String body = req.bodyText();
            if (field(body, "gameId") == null) {
                return Reply.json("{\"errorCode\":\"10001\",\"data\":{}}");
            }
            // The server listens on 127.0.0.1 only, so that is the caller's address.
            String ip = "127.0.0.1";
            String location = "1".equals(field(body, "requireLocation")) ? "local" : "";
            return Reply.json("{\"errorCode\":\"00000\",\"data\":{\"ip\":\"" + ip + "\",\"location\":\"" + location + "\"}}");
        });
        s.route("/morelang/isExistWenjuan", req -> {
            Map<String, String> q = parse(new String(Base64.getUrlDecoder().decode(req.param("token")),
                    StandardCharsets.UTF_8));
            if (surveyProducts.contains(q.getOrDefault("product_id", ""))) {
                return Reply.json("{\"code\":100,\"message\":\"survey available\"}");
            } else {
                return Reply.json("{\"code\":101,\"message\":\"no survey\"}");
            }
        });
        s.route("/index.html", req -> new Reply(200, "text/html; charset=utf-8",
                "<html><body>survey</body></html>".getBytes(StandardCharsets.UTF_8)));
        s.route("/apimob/fplay", req -> {
            String ticket = req.param("ticket");
            String uid = field(ticket, "uid");
            String cert = md5(APP_KEY + APP_SECRET + (uid == null ? "" : uid));
            int at = ticket.indexOf("\"ticket_sdata\":");
            String sdata = at < 0 ? "" : ticket.substring(at + "\"ticket_sdata\":".length(), ticket.lastIndexOf('}'));
            int code;
            String msg;
            String data;
            if (!md5(cert + sdata).equals(field(ticket, "ticket_sign"))) {
                code = 101;
                msg = "sign error";
                data = "[]";
            } else {
                String device = field(sdata, "udid");
                String user;
                String sign;
                synchronized (betaUserOfDevice) {
                    user = betaUserOfDevice.computeIfAbsent(device, d -> String.valueOf(nextUid++));
                    sign = md5(user + device + System.nanoTime());
                    betaSignOfUser.put(user, sign);
                }
                code = 0;
                msg = "success";
                data = "{\"user_id\":\"" + user + "\",\"sign\":\"" + sign + "\"}";
            }
            String replySdata = "{\"data\":" + data + "}";
            return Reply.json("{\"ticket\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"ticket_sdata\":" + replySdata
                    + ",\"ticket_sign\":\"" + md5(cert + replySdata + code + msg) + "\"}}");
        });
        s.route("/Login", req -> {
            Map<String, String> f = req.params;
            String user = f.getOrDefault("userid", "");
            boolean known;
            synchronized (betaUserOfDevice) {
                known = !user.isEmpty() && f.getOrDefault("token", "").equals(betaSignOfUser.get(user));
            }
            if (known) {
                return Reply.json("{\"code\":100,\"msg\":\"success\",\"uid\":\"" + user + "\",\"channelid\":\""
                        + f.getOrDefault("channelid", "") + "\",\"token\":\"" + md5(user + f.get("token")) + "\"}");
            } else {
                return Reply.json("{\"code\":101,\"msg\":\"login failed\"}");
            }
        });
    }

    /** The name=value pairs of a survey token (plain text, joined by '&'). */
    static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** Asks the account service (on this server) whose login token this is: the account's uid, or null. */
    static String accountOf(String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.url(ACCOUNT_PATH)).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("interface=6&token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            String answer = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
            return "1".equals(field(answer, "status")) ? field(answer, "uid") : null;
        }
    }

    /** A string or number field of flat JSON text, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|([-0-9.]+))").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
