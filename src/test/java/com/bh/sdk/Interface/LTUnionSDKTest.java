package com.bh.sdk.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Await;
import stubs.StubServer;
import stubs.UnionRoutes;

@RunWith(RobolectricTestRunner.class)
public class LTUnionSDKTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private LTUnionSDK sdk;
    private Activity activity;

    @Before
    public void setUp() {
        UnionRoutes.register(StubServer.start());
        LTUnionSDK.entity = null;
        LTUnionSDK.roleinfo = null;
        sdk = LTUnionSDK.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initWithListener() {
        sdk.LTUnionSDKInit(activity);
        sdk.LTUnionSDKListener(new UnionSDKListener() {
            public void LTUnionSDKInitCallBack(int code, String msg) { results.add("init:" + code); }
            public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity) { results.add("login:" + code); }
            public void LTUnionSDKPayCallBack(int code, String msg) { results.add("pay:" + code); }
            public void LTUnionSDKLogoutCallBack(int code, String msg) { results.add("logout:" + code); }
            public void LTUnionSDKExitgameCallBack(int code, String msg) { results.add("exit:" + code); }
        });
    }

    private static ArrayList<NameValuePair> platformLogin(String token) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("appDate", "1700000000"));
        params.add(new BasicNameValuePair("userFrom", "android"));
        params.add(new BasicNameValuePair("extra", "{}"));
        return params;
    }

    private static RoleInfo role(String playerid, String serverid) {
        RoleInfo role = new RoleInfo();
        role.setSendtype("0");
        role.setPlayerid(playerid);
        role.setServerid(serverid);
        role.setRolelevel("1");
        return role;
    }

    private static long count(String eventType) {
        synchronized (UnionRoutes.breakpoints) {
            return UnionRoutes.breakpoints.stream().filter(f -> eventType.equals(f.get("EventType"))).count();
        }
    }

    @Test
    public void loginAuthenticationRejectsAnUnknownTokenWithCode5() throws Exception {
        initWithListener();
        sdk.LTUnionSDKLoginCallBack(4, "", platformLogin("not-given-by-the-account-service"));
        Await.until(() -> results.contains("login:5"));
        assertNull(LTUnionSDK.entity);

        sdk.LTUnionSDKLoginCallBack(6, "", new ArrayList<NameValuePair>());
        assertTrue(results.contains("login:6"));
    }

    @Test
    public void payGetsABillNumberOrShowsTheBlockedRechargeMessage() throws Exception {
        initWithListener();
        LTProduct product = new LTProduct();
        product.setProductId("gold_60");
        product.setPrice("0.99");
        LTUnionSDK.entity = new LTEntity();
        LTUnionSDK.entity.setUid("20001");
        sdk.LTUnionSDKRoleInfo(role("10001", "1"));
        sdk.LTUnionSDKPay(product);
        Await.until(() -> product.getOrderId() != null);
        Map<String, String> order = UnionRoutes.orders.get(product.getOrderId());
        assertEquals("gold_60", order.get("goodsid"));
        assertEquals("20001", order.get("uid"));

        AlertDialog payPrompt = ShadowAlertDialog.getLatestAlertDialog();
        LTProduct blocked = new LTProduct();
        blocked.setProductId("blocked_item");
        sdk.LTUnionSDKPay(blocked);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != payPrompt && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该商品暂停充值", shadowOf(dialog).getMessage().toString());
        assertNull(blocked.getOrderId());
    }

    @Test
    public void roleInfoNeedsPlayerAndServerAndAnInvalidOneKeepsTheEarlier() throws Exception {
        assertEquals("Playerid", RoleInfo.DetectionParam(role(null, "1")));
        assertEquals("Serverid", RoleInfo.DetectionParam(role("10001", "")));
        initWithListener();
        sdk.LTUnionSDKRoleInfo(role("10001", "1"));
        sdk.LTUnionSDKRoleInfo(role("10002", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", LTUnionSDK.roleinfo.getPlayerid());
    }

    @Test
    public void aNewerServerVersionShowsTheBlockingUpdateDialog() throws Exception {
        UnionRoutes.latestVersion = "99.0";
        try {
            initWithListener();
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            UnionRoutes.latestVersion = null;
        }
    }

    @Test
    public void breakpointsAreSentOncePerTypeExceptTheSumOnes() throws Exception {
        initWithListener();
        sdk.LTUnionSDKDataBreakpoint("TEST_ONCE", "");
        sdk.LTUnionSDKDataBreakpoint("TEST_ONCE", "");
        sdk.LTUnionSDKSumDataBreakpoint(activity, "TEST_SUM", "");
        sdk.LTUnionSDKSumDataBreakpoint(activity, "TEST_SUM", "");
        Await.until(() -> count("TEST_SUM") == 2);
        assertEquals(1, count("TEST_ONCE"));
        synchronized (UnionRoutes.breakpoints) {
            for (Map<String, String> f : UnionRoutes.breakpoints) {
                assertTrue("TDOA is the elapsed time", Long.parseLong(f.get("TDOA")) < 600000);
            }
        }
    }

    @Test
    public void getIpAnswers1000ThenNoNetwork2000AndServerFailure2001() throws Exception {
        initWithListener();
        sdk.LTUnionSDKGetIp(activity, "1", (code, ip, location, msg) -> results.add(code + ":" + ip + ":" + location));
        Await.until(() -> results.contains("1000:127.0.0.1:local"));

        StubServer.start().route("/ipmodule/iplocation.htm", req -> new StubServer.Reply(500, "text/plain", new byte[0]));
        try {
            sdk.LTUnionSDKGetIp(activity, "0", (code, ip, location, msg) -> results.add(code + ":" + msg));
            Await.until(() -> results.contains("2001:fail"));
        } finally {
            UnionRoutes.register(StubServer.start());
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.LTUnionSDKGetIp(activity, "0", (code, ip, location, msg) -> results.add(code + ":" + msg));
        assertTrue(results.contains("2000:fail"));
    }

    @Test
    public void surveyCheckReportsTheServersAnswer() throws Exception {
        initWithListener();
        sdk.LTUnionSDKIsSurvey(activity, (code, message) -> results.add("survey:" + code));
        Await.until(() -> results.contains("survey:100"));
    }
}
