/*
 * Stand-in for the account service (landing.php) that the platform login SDK talks to: register
 * (1), guest (3), guest upgrade (4), account login (5), token check (6), settings (7), change
 * password (8), Facebook (14) and Google (15) login, phone number (23) and SMS code (24); and the
 * payment steps: transaction number (18), finish (9), game status (10), Google sign check (11) and
 * pay status (12). The Google receipt can't be checked here: 11 always refuses, and 9 answers unpaid
 * unless a test's own call sets {@link #finishAccepts}; then it credits a transaction that 18 opened
 * for that account and product once, and a repeat with the same token and product gets the first
 * answer. Accounts, tokens, SMS codes and transactions live in memory. Facebook and Google tokens cannot be checked
 * here: any non-empty token is taken as proof of the given id. The SMS code is printed to the
 * server's output instead of being sent.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRoutes {
    static final String PATH = "/service/game/V2/landing.php";

    static class Account {
        String uid;
        String gameacc;
        String pwd;
        String deviceId;
        boolean upgraded;
        String phone;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> guests = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<Account, String> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextUid = 10001;
    /** Transactions opened by interface 18, by transNo; and the first answer of 9 for each. */
    private static final Map<String, Map<String, String>> transactions = new HashMap<>();
    private static final Map<String, JSONObject> finished = new HashMap<>();
    private static int nextTransNo = 1;
    /** Whether 9 credits a transaction; only a test sets it, and register clears it. */
    public static volatile boolean finishAccepts;

    public static void register(StubServer s) {
        synchronized (accounts) {
            accounts.clear();
            guests.clear();
            tokens.clear();
            smsCodes.clear();
            transactions.clear();
            finished.clear();
            finishAccepts = false;
        }
        s.route(PATH, AccountRoutes::handle);
    }

    /** The SMS code last sent for this phone number, or null. */
    public static String smsCodeFor(String phone) {
        synchronized (accounts) {
            for (Map.Entry<Account, String> e : smsCodes.entrySet()) {
                if (phone.equals(e.getKey().phone)) return e.getValue();
            }
            return null;
        }
    }

    public static StubServer.Reply handle(StubServer.Request req) throws IOException {
        Map<String, String> p = req.params;
        if (p.containsKey("page")) {
            String page = "<html><body><h1>" + p.get("page").replaceAll("[^A-Za-z]", "") + "</h1></body></html>";
            return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        synchronized (accounts) {
            try {
                return StubServer.Reply.json(answer(p, "http://" + req.headers.get("host") + PATH).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    static JSONObject answer(Map<String, String> p, String base) throws JSONException {
        String iface = p.getOrDefault("interface", "");
        switch (iface) {
            case "1": {
                if (accounts.containsKey(p.get("gameacc"))) return reply("2", "帳號已存在");
                Account a = newAccount(p.get("gameacc"), p.get("pwd"));
                accounts.put(a.gameacc, a);
                return login(a);
            }
            case "3": {
                String deviceId = p.get("deviceId");
                Account a = guests.get(deviceId);
                if (a != null && a.upgraded) return reply("4", "此裝置的遊客帳號已綁定");
                if (a == null) {
                    a = newAccount("0", null);
                    a.deviceId = deviceId;
                    guests.put(deviceId, a);
                }
                return login(a);
            }
            case "4": {
                Account a = tokens.get(p.get("oldtoken"));
                if (a == null || a.deviceId == null || a.upgraded) return reply("5", "只有遊客帳號可以綁定");
                if (accounts.containsKey(p.get("gameacc"))) return reply("2", "帳號已存在");
                a.gameacc = p.get("gameacc");
                a.pwd = p.get("pwd");
                a.upgraded = true;
                accounts.put(a.gameacc, a);
                return login(a);
            }
            case "5": {
                Account a = accounts.get(p.get("gameacc"));
                if (a == null || !a.pwd.equals(p.get("pwd"))) return reply("3", "帳號或密碼錯誤");
                return login(a);
            }
            case "6": {
                Account a = tokens.get(p.get("token"));
                return a != null ? reply("1", "登入資料有效").put("uid", a.uid) : reply("6", "登入資料已失效");
            }
            case "7": {
                JSONObject settings = new JSONObject()
                        .put("appInstallUrl", new JSONObject().put("hidden", "true").put("url", "").put("toServer", new JSONArray()))
                        .put("isGoogleKaragandaEnable", 0)
                        .put("hiddenFBLogin", true)
                        .put("agreementUrl", base + "?page=agreement")
                        .put("customerServiceUrl", base + "?page=service")
                        .put("userPolicyUrl", base + "?page=terms")
                        .put("privacyPolicyUrl", base + "?page=privacy")
                        // links for Facebook to show; nothing here fetches them
                        .put("fbShareUrl", base.replace(PATH, "/share"))
                        .put("fbInviteUrl", base.replace(PATH, "/invite"))
                        .put("share", new JSONObject()
                                .put("fb", new JSONObject().put("forceServer", true))
                                .put("line", new JSONObject().put("forceServer", true).put("content", "一起來玩！")
                                        .put("hiddenExtra", false).put("extra", " " + base.replace(PATH, "/share"))));
                return reply("1", "ok").put("settings", settings);
            }
            case "8": {
                Account a = accounts.get(p.get("gameacc"));
                if (a == null || !a.pwd.equals(p.get("oldPassword"))) return reply("3", "帳號或舊密碼錯誤");
                a.pwd = p.get("newPassword");
                return reply("1", "密碼已修改");
            }
            case "14":
            case "15": {
                String id = "14".equals(iface) ? p.get("fbId") : p.get("id");
                if (id == null || id.isEmpty() || p.get("accessToken") == null || p.get("accessToken").isEmpty()) {
                    return reply("7", "第三方登入驗證失敗");
                }
                String key = ("14".equals(iface) ? "fb:" : p.get("source") + ":") + id;
                Account a = accounts.get(key);
                if (a == null) {
                    a = newAccount(key, null);
                    accounts.put(key, a);
                }
                return login(a);
            }
            case "23": {
                Account a = tokens.get(p.get("token"));
                if (a == null) return reply("6", "登入資料已失效");
                a.phone = p.get("areaCode") + p.get("phone");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(a, code);
                System.out.println("[account stand-in] SMS code for " + a.phone + ": " + code);
                return reply("1", "驗證碼已發送");
            }
            case "24": {
                Account a = tokens.get(p.get("token"));
                if (a == null) return reply("6", "登入資料已失效");
                if (!p.getOrDefault("verifyCode", "").equals(smsCodes.get(a))) return reply("8", "驗證碼錯誤");
                smsCodes.remove(a);
                return reply("1", "手機已綁定");
            }
            case "18": {
                if (!tokens.containsKey(p.get("token"))) return reply("6", "登入資料已失效");
                String transNo = "GP" + (nextTransNo++);
                transactions.put(transNo, new HashMap<>(p));
                return reply("1", "ok").put("transNo", transNo);
            }
            case "9": {
                String transNo = new JSONObject(p.getOrDefault("extra", "{}")).optString("platformOrderId");
                Map<String, String> t = transactions.get(transNo);
                if (t == null || !t.get("token").equals(p.get("token")) || !t.get("productId").equals(p.get("productId"))) {
                    return reply("9", "查無此交易");
                }
                if (finished.containsKey(transNo)) return finished.get(transNo);
                if (!finishAccepts) return reply("11", "無法驗證 Google 簽章");
                JSONObject done = reply("1", "儲值成功");
                finished.put(transNo, done);
                return done;
            }
            case "10":
            case "12":
                return tokens.containsKey(p.get("token")) ? reply("1", "ok") : reply("6", "登入資料已失效");
            case "11":
                return reply("11", "無法驗證 Google 簽章");
            default:
                return reply("-1", "unknown interface " + iface);
        }
    }

    private static Account newAccount(String gameacc, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.gameacc = gameacc;
        a.pwd = pwd;
        return a;
    }

    private static JSONObject login(Account a) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return reply("1", "登入成功")
                .put("token", token)
                .put("uid", a.uid)
                .put("isUpgrade", a.upgraded ? "1" : "0")
                .put("asInfo", "[]");
    }

    private static JSONObject reply(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
