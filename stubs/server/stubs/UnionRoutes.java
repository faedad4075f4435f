package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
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
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the union SDK backend (update check, login authentication, order, data
 * breakpoints), the IP lookup service, the survey service and the beta quick-register / test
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
    /** Decides whether a platform login token is valid (the account service's tokens). */
    public static Predicate<String> tokenValid = token -> token != null && !token.isEmpty();
    /** Every data breakpoint received, as its form fields, in order. */
    public static final List<Map<String, String>> breakpoints = new ArrayList<>();
    /** Issued orders: billno to form fields. */
    public static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    /** The ticket placeholders of LemonGameTicket (the beta platform's app key and secret). */
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    private static final Map<String, String> uidOfToken = new HashMap<>();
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

    static void register(StubServer s) {
        s.route("/union/update", ex -> {
            Map<String, String> f = form(ex);
            String installed = f.getOrDefault("version", "");
            String latest = latestVersion == null ? installed : latestVersion;
            reply(ex, "{\"code\":100,\"msg\":\"success\",\"update\":{\"version\":\"" + latest
                    + "\",\"url\":\"" + updateUrl + "\"}}");
        });
        s.route("/union/login", ex -> {
            Map<String, String> f = form(ex);
            String token = f.getOrDefault("token", "");
            if (!tokenValid.test(token)) {
                reply(ex, "{\"code\":101,\"msg\":\"token invalid\"}");
                return;
            }
            String uid;
            synchronized (uidOfToken) {
                uid = uidOfToken.computeIfAbsent(token, t -> String.valueOf(nextUid++));
            }
            reply(ex, "{\"code\":100,\"msg\":\"success\",\"uid\":\"" + uid + "\",\"token\":\"" + md5(uid + token)
                    + "\",\"channelid\":\"" + f.getOrDefault("channelid", "") + "\",\"ext\":\"\"}");
        });
        s.route("/union/order", ex -> {
            Map<String, String> f = form(ex);
            String goods = f.getOrDefault("goodsid", "");
            if (blockedGoods.contains(goods)) {
                reply(ex, "{\"code\":999,\"msg\":\"该商品暂停充值\"}");
                return;
            }
            if (f.getOrDefault("uid", "").isEmpty() || goods.isEmpty()) {
                reply(ex, "{\"code\":101,\"msg\":\"missing uid or goodsid\"}");
                return;
            }
            String billno;
            synchronized (orders) {
                billno = String.format("%d%06d", System.currentTimeMillis(), nextBill++);
                orders.put(billno, f);
            }
            reply(ex, "{\"code\":100,\"msg\":\"success\",\"billno\":\"" + billno + "\",\"webextension\":\""
                    + f.getOrDefault("payext", "") + "\"}");
        });
        s.route("/union/breakpoint", ex -> {
            Map<String, String> f = form(ex);
            synchronized (breakpoints) {
                breakpoints.add(f);
            }
            reply(ex, "{\"code\":100,\"msg\":\"success\"}");
        });
        s.route("/ipmodule/iplocation.htm", ex -> {
            String body = body(ex);
            if (field(body, "gameId") == null) {
                reply(ex, "{\"errorCode\":\"10001\",\"data\":{}}");
                return;
            }
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String location = "1".equals(field(body, "requireLocation")) ? "local" : "";
            reply(ex, "{\"errorCode\":\"00000\",\"data\":{\"ip\":\"" + ip + "\",\"location\":\"" + location + "\"}}");
        });
        s.route("/morelang/isExistWenjuan", ex -> {
            Map<String, String> q = parse(new String(Base64.getUrlDecoder().decode(query(ex).getOrDefault("token", "")),
                    StandardCharsets.UTF_8));
            if (surveyProducts.contains(q.getOrDefault("product_id", ""))) {
                reply(ex, "{\"code\":100,\"message\":\"survey available\"}");
            } else {
                reply(ex, "{\"code\":101,\"message\":\"no survey\"}");
            }
        });
        s.route("/index.html", ex -> reply(ex, "<html><body>survey</body></html>"));
        s.route("/apimob/fplay", ex -> {
            String ticket = form(ex).getOrDefault("ticket", "");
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
            reply(ex, "{\"ticket\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"ticket_sdata\":" + replySdata
                    + ",\"ticket_sign\":\"" + md5(cert + replySdata + code + msg) + "\"}}");
        });
        s.route("/Login", ex -> {
            Map<String, String> f = form(ex);
            String user = f.getOrDefault("userid", "");
            boolean known;
            synchronized (betaUserOfDevice) {
                known = !user.isEmpty() && f.getOrDefault("token", "").equals(betaSignOfUser.get(user));
            }
            if (known) {
                reply(ex, "{\"code\":100,\"msg\":\"success\",\"uid\":\"" + user + "\",\"channelid\":\""
                        + f.getOrDefault("channelid", "") + "\",\"token\":\"" + md5(user + f.get("token")) + "\"}");
            } else {
                reply(ex, "{\"code\":101,\"msg\":\"login failed\"}");
            }
        });
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(body(ex));
    }

    static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return parse(q == null ? "" : q);
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** A string or number field of flat JSON text, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|([-0-9.]+))").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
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
