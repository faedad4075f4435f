/*
 * Runs the platform login flow end to end under Robolectric. UnityGame.start on a plain host
 * activity either checks a saved token or starts LoginActivity, which openLogin builds from the
 * started intent. Tests fill views found by resource name and click them after advancing the main
 * looper clock. Await.until waits for AccountRoutes replies served by StubServer. Results arrive
 * at the Plugin, which keeps status, platform and token, and at GameSDK's status text, toasts and
 * saved data. GameSDK keeps its state across tests, so setUp moves the clock forward and tearDown
 * destroys the login activity and resets MgoConfig.layoutNum.
 */
package com.syvinia.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.RoleInfo;
import com.platform.sdk.UnityGame;
import com.syvinia.api.Api;
import com.syvinia.loginsdk.hundle.GearFragmentHundle;
import com.syvinia.loginsdk.hundle.LoginFragmentHundle;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Await;
import stubs.AccountRoutes;
import stubs.StubServer;
import stubs.UnionRoutes;

import valtavia.IPlugin;

/** The platform login jobs, from UnityGame.start through the login screens and the account stand-in to the plugin. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so it grows by one hour per test, and each setUp idles the main looper longer than
     * the setUp before it.
     */
    private static long clockShift;
    private Activity host;
    private ActivityController<LoginActivity> login;
    /**
     * A fresh recorder per test instance. Tests set status back to null before waiting for a later
     * result.
     */
    private final Plugin plugin = new Plugin();

    /**
     * Keeps only the last five-argument onResult. The other two callbacks are ignored.
     */
    static class Plugin implements IPlugin {
        String status, platform, token;

        public void onResult(String status, String message, String platform, String token, Context context) {
            this.status = status;
            this.platform = platform;
            this.token = token;
        }

        public void onResult() {
        }

        public void onSetting(String setting) {
        }
    }

    @Before
    public void setUp() throws Exception {
        AccountRoutes.register(StubServer.start());
        // GameSDK is a process singleton: move the clock past the clicks of earlier tests.
        clockShift += 3_600_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockShift));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        closeLogin();
        // layoutNum is static, and some tests switch it to the second skin, so it goes back to 0
        // before the next test.
        MgoConfig.layoutNum = 0;
    }

    private void closeLogin() {
        // pause, stop and destroy run the lifecycle in order, so the activity's teardown code
        // executes.
        if (login != null) login.pause().stop().destroy();
        login = null;
    }

    private UnityGame game() {
        // A new UnityGame per call, bound to the host, so its started intents are read from the
        // host's shadow.
        UnityGame game = new UnityGame();
        game.setContext(host);
        return game;
    }

    /** UnityGame.start with no saved login must open the login screens; they are then shown. */
    private LoginActivity startLogin() {
        game().start(plugin);
        return openLogin(shadowOf(host).getNextStartedActivity());
    }

    private LoginActivity openLogin(Intent intent) {
        // Only one login controller exists at a time. The previous one is destroyed before the
        // next is built.
        closeLogin();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // Idling runs the work the new screen posted, such as fragment transactions, before its
        // views are looked up.
        idle();
        return login.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        Activity a = login.get();
        // The id is resolved by name in the activity's package. A result of 0 finds no view, and
        // assertNotNull then names the missing id.
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        // Two seconds of looper time before each click keep the fast-click guard from refusing it;
        // fastSecondClickIsRefused shows the refusal when this is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(id).performClick();
        // Runs what the click posted, so the checks that follow see the screen change.
        idle();
    }

    private String status() {
        return GameSDK.getInstance().getStatusMessage().getText().toString();
    }

    private String message(String name) {
        return GameSDK.getInstance().getMessage(name);
    }

    /**
     * From the index screen to the login screen, then to registration. It fills both password
     * fields, ticks the agreement and submits, without waiting for the reply.
     */
    private void register(String acc, String pwd) throws InterruptedException {
        click("btnGoLogin");
        click("goRegBtn");
        type("normalAcc", acc);
        type("password", pwd);
        type("repeatPassword", pwd);
        ((CheckBox) view("agreementCheckBox")).setChecked(true);
        click("inGame");
    }

    private void registerAndWait(String acc, String pwd) throws InterruptedException {
        register(acc, pwd);
        Await.until(() -> plugin.status != null);
    }

    @Test
    public void registerLogsInAndReportsToThePlugin() throws Exception {
        LoginActivity activity = startLogin();
        registerAndWait("player01", "secret01");

        // Status "1" with platform "mgo" marks a successful account login. The token must equal
        // the one GameSDK saved.
        assertEquals("1", plugin.status);
        assertEquals("mgo", plugin.platform);
        assertEquals(GameSDK.getInstance().getMgoToken(), plugin.token);
        assertEquals("player01", GameSDK.getInstance().getMgoAcc());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountLoginAfterSwitchingAccount() throws Exception {
        startLogin();
        registerAndWait("player02", "secret02");

        // Switching account must save "0" as the token and start the login screens again.
        game().changeAcc(plugin);
        assertEquals("0", GameSDK.getInstance().getSaveData("token"));
        LoginActivity activity = openLogin(shadowOf(host).getNextStartedActivity());
        // Cleared so that the wait below sees only the result of this login.
        plugin.status = null;
        click("btnGoLogin");
        type("loginAcc", "player02");
        type("loginPassword", "wrong0000");
        click("normalLogin");
        // The status text stays empty until the server's reply is shown.
        Await.until(() -> status().length() > 0);
        assertEquals("帳號或密碼錯誤", status());
        // A rejected password leaves the screen open for another try.
        assertFalse(activity.isFinishing());

        type("loginPassword", "secret02");
        click("normalLogin");
        Await.until(() -> plugin.status != null);
        assertEquals("1", plugin.status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedTokenIsCheckedInsteadOfOpeningTheScreens() throws Exception {
        startLogin();
        registerAndWait("player03", "secret03");
        closeLogin();
        String token = plugin.token;

        Plugin again = new Plugin();
        // With a saved token, start must open no screen. It checks the token with the server
        // instead and hands the same token to the new plugin.
        game().start(again);
        assertNull(shadowOf(host).getNextStartedActivity());
        Await.until(() -> again.status != null);
        assertEquals(token, again.token);

        // A token the server does not accept must lead to the login screens being started.
        GameSDK.getInstance().setSaveInClient("token", "expired");
        game().start(new Plugin());
        Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The toast text is split at a colon followed by two spaces, and the part after it must be
        // the expired-login message.
        assertEquals("登入資料已失效", ShadowToast.getTextOfLatestToast().split(":  ")[1]);
    }

    @Test
    public void guestLoginShowsTheGuestScreenBeforeReporting() throws Exception {
        LoginActivity activity = startLogin();
        // The first guest click only opens the guest screen: nothing is reported yet and the
        // activity stays open.
        click("inGameVistor");
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("VisitorLoginFragmentGameone") != null);
        assertNull(plugin.status);
        assertFalse(activity.isFinishing());

        // The second click logs in as guest and reports platform "vistor".
        click("inGameVistor");
        assertEquals("vistor", plugin.platform);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradedGuestCannotLogInAsGuestAgain() throws Exception {
        LoginActivity activity = startLogin();
        click("inGameVistor");
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("VisitorLoginFragmentGameone") != null);
        // Upgrading the guest to a normal account turns the saved isUpgrade flag to "1" and makes
        // the new name the account.
        click("guest_upgrade");
        type("upgradeAcc", "player04");
        type("upgradePassword", "secret04");
        type("repeatPassword", "secret04");
        ((CheckBox) view("agreementCheckBox")).setChecked(true);
        click("upgradeInGame");
        Await.until(() -> "1".equals(GameSDK.getInstance().getSaveData("isUpgrade")));
        assertEquals("player04", GameSDK.getInstance().getMgoAcc());

        // A freshly opened login screen must refuse guest login for an upgraded guest, shown as
        // the isUpgradeError toast.
        openLogin(new Intent(host, LoginActivity.class));
        click("inGameVistor");
        assertEquals(message("isUpgradeError"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordFromTheGearMenu() throws Exception {
        startLogin();
        registerAndWait("player05", "secret05");
        openLogin(new Intent(host, LoginActivity.class));
        click("btnGoLogin");
        click("loginsdk_gear");
        // The first changePassword click opens the change screen. The second, on a view with the
        // same id there, submits the form.
        click("changePassword");
        type("changeNormalAcc", "player05");
        type("oldPassword", "secret05");
        type("newPassword", "secret55");
        type("repeatNewPassword", "secret55");
        click("changePassword");
        Await.until(() -> status().length() > 0);
        assertEquals("密碼已修改", status());

        // The old password is now stale, so the same form must be refused.
        type("oldPassword", "secret05");
        type("newPassword", "secret66");
        type("repeatNewPassword", "secret66");
        click("changePassword");
        // Waits for the status to leave the previous success text rather than for any text.
        Await.until(() -> !status().equals("密碼已修改"));
        assertEquals("帳號或舊密碼錯誤", status());
    }

    @Test
    public void inputRulesStopTheRequest() throws Exception {
        startLogin();
        click("btnGoLogin");
        // "ab" breaks the account rule, so gameaccError is shown at once, with no request and no
        // waiting.
        type("loginAcc", "ab");
        type("loginPassword", "secret07");
        click("normalLogin");
        assertEquals(message("gameaccError"), status());

        click("goRegBtn");
        type("normalAcc", "player07");
        type("password", "secret07");
        // The agreement is checked before the password match. The first submit fails on
        // agreementError, and only after ticking the box does pwdDoubleError appear.
        type("repeatPassword", "secret08");
        click("inGame");
        assertEquals(message("agreementError"), status());
        ((CheckBox) view("agreementCheckBox")).setChecked(true);
        click("inGame");
        assertEquals(message("pwdDoubleError"), status());
        // None of the refused inputs reached the plugin.
        assertNull(plugin.status);
    }

    @Test
    public void fastSecondClickIsRefused() throws Exception {
        startLogin();
        click("btnGoLogin");
        type("loginAcc", "ab");
        click("normalLogin");
        // No two-second gap before this click, so it lands within the guard's window and is
        // refused with the fastRefreshError toast.
        view("normalLogin").performClick();
        assertEquals(message("fastRefreshError"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneBindingWaitsAMinuteBetweenCodes() throws Exception {
        startLogin();
        registerAndWait("player08", "secret08");
        // EXTRA_PHONE opens the phone-binding screen instead of the index screen.
        Intent phone = new Intent(host, LoginActivity.class).putExtra(LoginActivity.EXTRA_PHONE, true);
        LoginActivity activity = openLogin(phone);
        type("areaCode", "852");
        type("phoneNumber", "91234567");
        click("sendSms");
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("PhoneSmsFragmentGameone") != null);
        // The code is looked up for the area code joined to the number: "852" + "91234567".
        type("sms", AccountRoutes.smsCodeFor("85291234567"));
        click("confirm");
        Await.until(activity::isFinishing);

        openLogin(phone);
        click("sendSms");
        // A new code inside the minute must be refused with the remaining wait. The pattern
        // accepts any count from 10 to 59 seconds, since clicks advance the clock.
        assertTrue(status(), status().matches("please wait [1-5]\\d seconds"));
    }

    @Test
    public void emptyReplyOffersAReconnectThatResends() throws Exception {
        LoginActivity activity = startLogin();
        // Waits until the settings have loaded, so that only the guest landing request meets the
        // empty reply.
        Await.until(() -> !GameSDK.getInstance().getMgoConfig().isSettingNull());
        // The landing request now gets an empty text body, which must bring up the reconnect
        // dialog.
        StubServer.start().route("/service/game/V2/landing.php", request -> StubServer.Reply.text(""));
        click("inGameVistor");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        // Normal routes are registered again so that the resend from the positive button succeeds.
        AccountRoutes.register(StubServer.start());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("VisitorLoginFragmentGameone") != null);
    }

    @Test
    public void apiReconnectResendsToTheRequestUrl() throws Exception {
        LoginActivity activity = startLogin();
        String[] answer = new String[1];
        // The first call to /api/custom has no route yet and must end in the reconnect dialog.
        new Api().call(StubServer.url("/api/custom"), activity, new HashMap<String, String>(), new Api.CallBack() {
            public void onSuccess(String status, String msg, String transactionNum) {
                answer[0] = msg;
            }

            public void onFail(String status, String msg) {
                answer[0] = status;
            }

            public void onResponse(String responseJson) {
            }
        });
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // With the route added, the positive button must resend to the same URL, and onSuccess
        // then receives "custom" as msg.
        StubServer.start().route("/api/custom", request -> StubServer.Reply.json("{\"status\":\"1\",\"msg\":\"custom\"}"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> answer[0] != null);
        assertEquals("custom", answer[0]);
    }

    @Test
    public void facebookAndGoogleAccountsLogIn() throws Exception {
        startLogin();
        GameSDK sdk = GameSDK.getInstance();
        // The Facebook token and id are set directly, so authFBLogin goes straight to the platform
        // check and reports "fb".
        sdk.getMGOFacebook().setFBAccessToken("facebook-token");
        sdk.getMGOFacebook().setFBid("100001");
        sdk.authFBLogin();
        Await.until(() -> plugin.status != null);
        assertEquals("fb", plugin.platform);

        plugin.status = null;
        // A third-party login reports the given platform and makes the given id the account.
        sdk.auth3rdLogin("200002", "google", "google-token");
        Await.until(() -> plugin.status != null);
        assertEquals("google", plugin.platform);
        assertEquals("200002", sdk.getMgoAcc());
    }

    @Test
    public void demoScreenLogsInThroughTheLoginScreensAndShowsTheUid() throws Exception {
        // The demo's union calls are answered by UnionRoutes. Its init toast must appear before
        // the login button is pressed.
        UnionRoutes.register(StubServer.start());
        com.dorvalia.rxjh.hk.MainActivity demo = Robolectric.buildActivity(com.dorvalia.rxjh.hk.MainActivity.class).setup().get();
        Await.until(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        demo.findViewById(demo.getResources().getIdentifier("butlogin", "id", demo.getPackageName())).performClick();
        Await.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
        openLogin(shadowOf(demo).getNextStartedActivity());
        // Registration completes the login, and the demo writes the uid line without any wait
        // here.
        register("player10", "secret10");

        TextView uid = demo.findViewById(demo.getResources().getIdentifier("textView1", "id", demo.getPackageName()));
        Await.until(() -> uid.getText().toString().startsWith("uid="));
        // The demo must show a numeric uid joined to game id 520016.
        assertTrue(uid.getText().toString().matches("uid=\\d+&gameid=520016"));
        // the demo submits the role of its asset JsonFile/Role.txt
        idle();
        // roleinfo is a private static of LTUnionSDK and is read through reflection.
        Field role = LTUnionSDK.class.getDeclaredField("roleinfo");
        role.setAccessible(true);
        assertEquals("10001", ((RoleInfo) role.get(null)).getPlayerid());

        // a failed login that the platform reports reaches the demo as login failure 5
        GameSDK.getInstance().getIPlugin().onResult("0", "player10", "mgo", GameSDK.getInstance().getMgoToken(), demo);
        idle();
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreensOpenedTwiceEachShowTheIndexScreen() throws Exception {
        // Runs once for each of the two skins, 0 and 1.
        for (int skin = 0; skin < 2; skin++) {
            MgoConfig.layoutNum = skin;
            startLogin();
            // A second LoginActivity, started while the first is still open, must still show the
            // index screen with btnGoLogin.
            ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class, new Intent(host, LoginActivity.class)).setup();
            idle();
            LoginActivity a = second.get();
            assertNotNull(a.findViewById(a.getResources().getIdentifier("btnGoLogin", "id", a.getPackageName())));
            // Only the second screen is destroyed here. The first is closed by the next startLogin
            // or by tearDown.
            second.pause().stop().destroy();
        }
    }

    @Test
    public void hundleSkinScreensOpen() throws Exception {
        // Skin 1 uses the Hundle fragments, looked up by their tags.
        MgoConfig.layoutNum = 1;
        LoginActivity activity = startLogin();
        click("btnGoLogin");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragmentHundle"));
        click("loginsdk_gear");
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("GearFragmentHundle") instanceof GearFragmentHundle);
        // Back from the gear screen must put LoginFragmentHundle in content_frame again.
        click("loginsdk_back");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(view("content_frame").getId()) instanceof LoginFragmentHundle);
    }
}
