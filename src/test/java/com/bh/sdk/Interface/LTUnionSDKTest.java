/*
 * Drives the union SDK under Robolectric against a local stub server: initialisation, login, pay,
 * role info, breakpoints, IP lookup, surveys and the demo MainActivity. This includes the
 * mother-package case, whose config has no Component_1. Set-up registers the union routes and
 * clears the SDK's static entity and role. Helpers wait on asynchronous answers with Await, tap
 * views found by id or by exact text, and read the latest dialog's text. Tests that make a route
 * fail re-register the normal routes in finally, so later tests get working answers.
 */
package com.bh.sdk.Interface;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.betaview.Betaview;
import com.bh.sdk.betaview.LemonGame;
import com.dorvalia.rxjh.hk.MainActivity;
import com.syvinia.loginsdk.LoginActivity;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.OldNetworkManager;
import com.velmebex.SurveyWebviewPersonCenter;
import com.velmebex.VelmeBex;

import generalClass.GameSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import stubs.Await;
import stubs.StubServer;
import stubs.UnionRoutes;

@RunWith(RobolectricTestRunner.class)
public class LTUnionSDKTest {

    /**
     * Callbacks append while Await polls and reads the list, so a copy-on-write list keeps reads
     * and appends apart.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private LTUnionSDK sdk;
    private Activity activity;

    @Before
    public void setUp() {
        UnionRoutes.register(StubServer.start());
        // entity and roleinfo are static and would carry over between tests; clearing them makes
        // each test start with no login and no role.
        LTUnionSDK.entity = null;
        LTUnionSDK.roleinfo = null;
        sdk = LTUnionSDK.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Initialises the SDK on the test activity, records every listener callback as "kind:code",
     * and waits for the successful init, code 1.
     */
    private void initWithListener() {
        sdk.LTUnionSDKInit(activity);
        sdk.LTUnionSDKListener(new UnionSDKListener() {
            public void LTUnionSDKInitCallBack(int code, String msg) { results.add("init:" + code); }
            public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity) { results.add("login:" + code); }
            public void LTUnionSDKPayCallBack(int code, String msg) { results.add("pay:" + code); }
            public void LTUnionSDKLogoutCallBack(int code, String msg) { results.add("logout:" + code); }
            public void LTUnionSDKExitgameCallBack(int code, String msg) { results.add("exit:" + code); }
        });
        // the init's own posts must not reach the next test, whose set-up runs the main looper before it has an application
        Await.until(() -> results.contains("init:1"));
    }

    /**
     * Builds the parameter list the login callback takes; appDate is a fixed value and extra an
     * empty JSON object.
     */
    private static ArrayList<NameValuePair> platformLogin(String token) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("appDate", "1700000000"));
        params.add(new BasicNameValuePair("userFrom", "android"));
        params.add(new BasicNameValuePair("extra", "{}"));
        return params;
    }

    /**
     * A role with send type "0" and level "1". playerid and serverid are the fields DetectionParam
     * checks in the role test below.
     */
    private static RoleInfo role(String playerid, String serverid) {
        RoleInfo role = new RoleInfo();
        role.setSendtype("0");
        role.setPlayerid(playerid);
        role.setServerid(serverid);
        role.setRolelevel("1");
        return role;
    }

    /**
     * Counts the breakpoint requests the stub recorded for one EventType. The list is locked on
     * itself while it is read, as in the breakpoint test.
     */
    private static long count(String eventType) {
        synchronized (UnionRoutes.breakpoints) {
            return UnionRoutes.breakpoints.stream().filter(f -> eventType.equals(f.get("EventType"))).count();
        }
    }

    /** Loads the union config as the application does, from a package whose config has no Component_1: the mother package. */
    private static void loadConfigWithoutLoginComponent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the real config from the application's assets.
        String config = new String(app.getAssets().open(ComponentFactory.CONFIG_FILE).readAllBytes(), UTF_8);
        File apk = File.createTempFile("mother", ".apk");
        apk.deleteOnExit();
        // Writes a temporary APK, which is a zip, holding only that config under the assets/ path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + ComponentFactory.CONFIG_FILE));
            // The multiline pattern blanks each line that starts with Component_1= and leaves the
            // other keys untouched.
            zip.write(config.replaceAll("(?m)^Component_1=.*$", "").getBytes(UTF_8));
        }
        // A new asset manager whose only asset path is the temporary APK.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // initAllConfigs gets the real application, except that its assets come from that APK.
        UnionSDKInterface.getInstance().initAllConfigs(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    private static String dialogText() {
        // Gives an empty string when no dialog has been shown, so Await conditions can call
        // contains before the first dialog appears.
        return ShadowDialog.getLatestDialog() == null ? "" : ShadowView.innerText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button with this text in the latest dialog. */
    private static void tapInDialog(String text) {
        // Throws NullPointerException if no view in the latest dialog has exactly this text.
        // Idling the main looper afterwards runs whatever the click posted.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals text
     * exactly, or null. Buttons are included because Button extends TextView.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Starts the demo activity and waits for its init-success toast, so the SDK is ready before a
     * test taps anything.
     */
    private static ActivityController<MainActivity> startDemo() {
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        return demo;
    }

    /**
     * Finds a view by its id resource name in the app's own package.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void tap(Activity a, String id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void motherPackageDemoLogsInThroughTheBetaPlatformAndAnswersNoticeAndLogout() throws Exception {
        // With the login component removed, the demo's login goes through the beta views. The test
        // waits first for their channel init dialog and then for the init toast.
        loadConfigWithoutLoginComponent();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> dialogText().contains("渠道初始化页面"));
        Await.until(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(demo, "butlogin");
        // The quick-login button in the beta login dialog.
        tapInDialog("快速登陆");
        TextView uid = (TextView) view(demo, "textView1");
        Await.until(() -> uid.getText().toString().startsWith("uid="));
        // The uid line must hold a numeric uid and the game id 520016.
        assertTrue(uid.getText().toString().matches("uid=\\d+&gameid=520016"));
        // the role the demo reports shows in the beta role view
        Await.until(() -> dialogText().contains("playerid=10001"));

        // The account center opens the notice view, whose text begins with its title and the game
        // id, and shows the code=0 toast.
        tap(demo, "btnaccountcenter");
        assertTrue(dialogText().startsWith("公告信息 gameid=520016"));
        assertEquals("code=0", ShadowToast.getTextOfLatestToast());

        tap(demo, "btnlogout");
        // Logout clears the uid text at once; cancelling the login dialog that follows gives the
        // simulated-cancel toast.
        assertEquals("已注销", uid.getText().toString());
        tapInDialog("取消登陆");
        assertEquals("模拟登陆取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void motherPackageShowsItsOwnPaySurveyAndExitViews() throws Exception {
        loadConfigWithoutLoginComponent();
        initWithListener();
        // The entity and role are set directly, with no login.
        LTUnionSDK.entity = new LTEntity();
        LTUnionSDK.entity.setUid("20001");
        sdk.LTUnionSDKRoleInfo(role("10001", "1"));
        LTProduct product = new LTProduct();
        product.setProductId("gold_60");
        sdk.LTUnionSDKPay(product);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText().contains("productId=gold_60"));
        tapInDialog("模拟支付");
        // After the beta pay view's simulated pay, the product still has no order id.
        assertNull(product.getOrderId());

        sdk.LTUnionSDKGetSurvey(activity);
        // The beta survey view lists uid, game id and channel id, one per line.
        assertTrue(dialogText().contains("uid=20001\ngameid=520016\nchannelid=2001"));

        sdk.LTUnionSDKShowExitgame();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("继续游戏");
        // Choosing to keep playing in the beta exit view reports exit code 15.
        assertTrue(results.contains("exit:15"));
    }

    @Test
    public void motherPackageQuickLoginReportsFailure5WhenTheRegistrationFails() throws Exception {
        loadConfigWithoutLoginComponent();
        initWithListener();
        // The registration route answers 500 with an empty body, and the quick login must then
        // report login code 5.
        StubServer.start().route("/apimob/fplay", req -> new StubServer.Reply(500, "text/plain", new byte[0]));
        try {
            Betaview.getInstance().ShowLoginView(activity);
            tapInDialog("快速登陆");
            Await.until(() -> results.contains("login:5"));
        } finally {
            UnionRoutes.register(StubServer.start());
        }
    }

    @Test
    public void twoTicketRequestsAtOnceEachCheckTheirOwnAnswersSignature() throws Exception {
        for (String uid : new String[] {"1", "2"}) {
            Bundle params = new Bundle();
            params.putString("uid", uid);
            // Both requests go to the same route at once, each with its own uid. The test name
            // ties each success to the request checking its own answer's signature.
            LemonGame.asyncRequest(StubServer.url("/apimob/fplay"), params, "POST", new LemonGame.IRequestListener() {
                public void onComplete(int code, String msg, String data) { results.add(uid + ":" + code); }
                public void onIOException(IOException e) { results.add(uid + ":io"); }
                public void onFileNotFoundException(FileNotFoundException e) { results.add(uid + ":io"); }
                public void onMalformedURLException(MalformedURLException e) { results.add(uid + ":io"); }
            });
        }
        Await.until(() -> results.size() == 2);
        // Both uids must complete with code 0; the list is printed if either is missing.
        assertTrue(results.toString(), results.containsAll(List.of("1:0", "2:0")));
    }

    @Test
    public void demoExitAsksBeforeLeavingAndLogoutReopensTheLoginScreens() throws Exception {
        MainActivity demo = startDemo().get();
        tap(demo, "btnexitgame");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Exit first asks with an alert dialog. Its negative button closes the dialog and leaves
        // the demo running.
        assertEquals("你确定要离开吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(demo.isFinishing());

        tap(demo, "btnlogout");
        // Logout starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void demoScreenLifecycleReachesThePlatform() throws Exception {
        ActivityController<MainActivity> controller = startDemo();
        MainActivity demo = controller.get();
        // a link from an ad, opened while the screen runs: its ad id goes with the platform's account requests
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rxjh://getAdid?adid=ad42")));
        assertEquals("ad42", new JSONObject(GameSDK.getInstance().getExtra()).getString("adid"));

        // the login screens take the platform's context; the screen's resume gives it back
        tap(demo, "butlogin");
        Await.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
        // The LoginActivity that was started is built and torn down. Pausing and resuming the demo
        // afterwards must make it the SDK's context again.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(demo).getNextStartedActivity()).setup().pause().stop().destroy();
        controller.pause().resume();
        assertSame(demo, GameSDK.getInstance().getContext());
    }

    @Test
    public void surveyPageOpensWithThePlayersTokenAndClosesWhenAsked() throws Exception {
        initWithListener();
        LTUnionSDK.entity = new LTEntity();
        LTUnionSDK.entity.setUid("20001");
        sdk.LTUnionSDKRoleInfo(role("10001", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        sdk.LTUnionSDKGetSurvey(activity);
        // The survey opens as an activity, built here from the intent that was started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        SurveyWebviewPersonCenter survey = Robolectric.buildActivity(SurveyWebviewPersonCenter.class, page).setup().get();
        String url = shadowOf(SurveyWebviewPersonCenter.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/index.html#/index?token="));
        // The token is URL-safe Base64 of a query string. It must begin with the uid, product
        // 520016, player, channel 1004 and server given above.
        String token = new String(Base64.getUrlDecoder().decode(url.substring(url.indexOf("token=") + 6)), UTF_8);
        assertTrue(token, token.startsWith("userid=20001&productid=520016&playerid=10001&channelid=1004&serverid=1&"));

        survey.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出?", shadowOf(ask).getTitle().toString());
        // The negative button of the back-press dialog keeps the page open; clicking the static
        // close image then finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(survey.isFinishing());
        SurveyWebviewPersonCenter.image.performClick();
        assertTrue(survey.isFinishing());
    }

    @Test
    public void surveyOfAnotherRegionsProductAsksTheSurveyHostAndOpensItsPage() throws Exception {
        initWithListener();
        // The static survey URL is cleared before init and again before the page, so neither call
        // reuses a URL left by an earlier call.
        VelmeBex.URL = null;
        VelmeBex.surveyinit(activity, "320016", "zenmelin", (code, message) -> results.add("survey:" + code));
        // Init for product 320016 reports code 101.
        Await.until(() -> results.contains("survey:101"));
        VelmeBex.URL = null;
        VelmeBex.surveywebview(activity, "20001", "320016", "1004", "1", "10001", "r", "1", "0", "zenmelin");
        Robolectric.buildActivity(SurveyWebviewPersonCenter.class, shadowOf(activity).getNextStartedActivity()).setup();
        String url = shadowOf(SurveyWebviewPersonCenter.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/index.html#/index?token="));
    }

    @Test
    public void loginAuthenticationRejectsAnUnknownTokenWithCode5() throws Exception {
        initWithListener();
        // Result code 4 with a token the account service never issued must end in login code 5,
        // with no entity stored.
        sdk.LTUnionSDKLoginCallBack(4, "", platformLogin("not-given-by-the-account-service"));
        Await.until(() -> results.contains("login:5"));
        assertNull(LTUnionSDK.entity);

        // Code 6 is reported at once, with no wait.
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
        // The order id is set once the stub issues a bill, and the stub's orders map records the
        // goods id and uid that were sent.
        Await.until(() -> product.getOrderId() != null);
        Map<String, String> order = UnionRoutes.orders.get(product.getOrderId());
        assertEquals("gold_60", order.get("goodsid"));
        assertEquals("20001", order.get("uid"));

        // The current pay prompt is kept so that the wait below needs a different dialog that is
        // showing.
        AlertDialog payPrompt = ShadowAlertDialog.getLatestAlertDialog();
        LTProduct blocked = new LTProduct();
        blocked.setProductId("blocked_item");
        sdk.LTUnionSDKPay(blocked);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != payPrompt && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The blocked item gets the server's stop-recharge message and no order id.
        assertEquals("该商品暂停充值", shadowOf(dialog).getMessage().toString());
        assertNull(blocked.getOrderId());
    }

    @Test
    public void roleInfoNeedsPlayerAndServerAndAnInvalidOneKeepsTheEarlier() throws Exception {
        // DetectionParam names the first missing field: a null playerid gives "Playerid", and an
        // empty serverid gives "Serverid".
        assertEquals("Playerid", RoleInfo.DetectionParam(role(null, "1")));
        assertEquals("Serverid", RoleInfo.DetectionParam(role("10001", "")));
        initWithListener();
        sdk.LTUnionSDKRoleInfo(role("10001", "1"));
        sdk.LTUnionSDKRoleInfo(role("10002", null));
        shadowOf(Looper.getMainLooper()).idle();
        // A role with no server id does not replace the valid role set before it.
        assertEquals("10001", LTUnionSDK.roleinfo.getPlayerid());
    }

    @Test
    public void aNewerServerVersionShowsTheBlockingUpdateDialog() throws Exception {
        // The stub reports version 99.0, and init must then show a dialog that is still showing;
        // the version is reset in finally.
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
        // Both sum breakpoints reach the stub, while the two TEST_ONCE calls reach it only once.
        Await.until(() -> count("TEST_SUM") == 2);
        assertEquals(1, count("TEST_ONCE"));
        synchronized (UnionRoutes.breakpoints) {
            for (Map<String, String> f : UnionRoutes.breakpoints) {
                // Every recorded TDOA must be below 600000.
                assertTrue("TDOA is the elapsed time", Long.parseLong(f.get("TDOA")) < 600000);
            }
        }
    }

    @Test
    public void getIpAnswers1000ThenNoNetwork2000AndServerFailure2001() throws Exception {
        initWithListener();
        sdk.LTUnionSDKGetIp(activity, "1", (code, ip, location, msg) -> results.add(code + ":" + ip + ":" + location));
        // With mode "1" the answer is code 1000 with the stub's ip and location.
        Await.until(() -> results.contains("1000:127.0.0.1:local"));

        // A 500 from the IP route gives 2001 with "fail"; the normal routes come back in finally.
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
        // With no active network the answer is 2000 with "fail", reported without waiting.
        assertTrue(results.contains("2000:fail"));
    }

    @Test
    public void oldNetworkManagerSendsAGetAsGetWithItsArgumentInTheQuery() throws Exception {
        // The route echoes the request method and parameter a.
        StubServer.start().route("/method", req -> StubServer.Reply.text(req.method + " " + req.param("a")));
        // GET mode must send a GET, with a=1 in the query string.
        assertEquals("GET 1", new OldNetworkManager(activity).HttUrl(StubServer.url("/method"), "a=1", NetworkManager.NetworkMode.GET));
    }

    @Test
    public void surveyCheckReportsTheServersAnswer() throws Exception {
        initWithListener();
        sdk.LTUnionSDKIsSurvey(activity, (code, message) -> results.add("survey:" + code));
        // The survey check reports the stub's answer, code 100.
        Await.until(() -> results.contains("survey:100"));
    }
}
