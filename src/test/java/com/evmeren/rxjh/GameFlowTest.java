/*
 * Drives the game's MainActivity under Robolectric from first launch to exit, against a local HTTP
 * server whose routes the tests set and an engine shadow that records the calls it gets as
 * strings. setUp puts the static state shared between tests back to that of a fresh launch. The
 * helpers launchToLogin and launchToGameView carry the activity to the login state, or past the
 * login into a running game view. Tests then check recorded engine calls, files under the resource
 * directory, static settings, dialogs and started activities. Work on other threads is waited for
 * with Await.until, and GL-thread work with GlThreadStandIn.sync, before any assertion reads its
 * result.
 */
package com.evmeren.rxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.evmeren.rxjh.hk.R;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.syvinia.loginsdk.LoginActivity;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.Await;
import stubs.GameRoutes;
import stubs.GlThreadStandIn;
import stubs.ShadowModMudEngine;
import stubs.ShareRoutes;
import stubs.StubServer;
import stubs.UnionRoutes;

/**
 * The game from launch: splash, permission check, init view, OBB download, update check,
 * announcement and server list, login hand-off, game view, input and exit paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowModMudEngine.class)
public class GameFlowTest {

    /**
     * The test application, taken afresh in each setUp; permissions, sticky broadcasts, installed
     * packages and started services are set and read through its shadow.
     */
    private Application app;

    /**
     * Runs before each test: statics in MainActivity, GlobalSettings, GameRoutes and the engine
     * shadow outlive a single test in this JVM, so each is put back here. Without this, a test
     * would start from the state (mState, a leftover activity, recorded engine calls) that the
     * test before it left behind.
     */
    @Before
    public void setUp() throws Exception {
        // The game routes go on the server each time, because some tests replace a route, such as
        // the OBB or the announcement, for their own run.
        GameRoutes.register(StubServer.start());
        GameRoutes.announcement = GameRoutes.DEFAULT_ANNOUNCEMENT;
        ShadowModMudEngine.reset();
        // Clears the activity the earlier test left, so code that reads it does not reach a
        // destroyed activity.
        MainActivity.instanceTest = null;
        // State 0 is the start; the helpers wait for mState to reach STATE_LOGIN, and a leftover
        // value would end that wait at once.
        GlobalSettings.mState = 0;
        app = RuntimeEnvironment.getApplication();
        // All permissions granted let the launch pass the permission check straight into the
        // start-up jobs; tests that need the request deny them again.
        shadowOf(app).grantPermissions(MainActivity.getPermissionStrings());
        // a device always holds the sticky battery broadcast that getBatteryLevel reads
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        // Bugly's crash handler, which the game's onCreate sets up, ends the process on an uncaught exception in
        // any thread, as on a device; the other test classes share this JVM, so it goes with the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Builds and starts the activity through setup() and blocks until the start-up jobs (update
     * check, announcement, server list) have set the login state.
     */
    private MainActivity launchToLogin() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> GlobalSettings.mState == GlobalSettings.STATE_LOGIN);
        return a;
    }

    /**
     * Goes on from the login state to a game view with its GL surface made and the init view gone,
     * so engine calls from input can be checked.
     */
    private MainActivity launchToGameView() throws Exception {
        MainActivity a = launchToLogin();
        // The login result is posted to the main handler as the login flow would post it; the
        // engine later gets userId, accessToken and an empty userName, seen as
        // "setLoginUserName(u1,t1,)".
        TreeMap<String, String> login = new TreeMap<>();
        login.put("accessToken", "t1");
        login.put("userName", "");
        login.put("userId", "u1");
        login.put("gameUserId", "u1");
        Message m = Message.obtain(MainActivity.sHandlerMain, MainActivity.SDKMSG_STARTGAME, login);
        m.sendToTarget();
        Await.until(() -> a.GetGameView() != null);
        // A 1280 by 720 surface starts the renderer; the sync then runs the GL-thread work queued
        // so far, after which the init view is removed.
        GlThreadStandIn.surfaceCreated(a.GetGameView(), 1280, 720);
        GlThreadStandIn.sync(a.GetGameView());
        Await.until(() -> a.GetInitView() == null);
        return a;
    }

    /**
     * True only on an exact match with one recorded call string, arguments included, so a call
     * with other arguments does not count.
     */
    private static boolean engineGot(String call) {
        return ShadowModMudEngine.calls.contains(call);
    }

    /** An answer without a Content-Length: the stand-in sends it chunked. */
    private static StubServer.Reply chunked(String body) {
        StubServer.Reply reply = StubServer.Reply.text(body);
        reply.headers.put("Transfer-Encoding", "chunked");
        return reply;
    }

    /**
     * Counts each update check the engine was asked to start, whatever its URL; used to tell the
     * first check from the retries.
     */
    private static long updateChecks() {
        return ShadowModMudEngine.calls.stream().filter(c -> c.startsWith("startUpdateRes(")).count();
    }

    /**
     * Checks the whole start-up against the default routes, from the assert file upload to the
     * login button shown.
     */
    @Test
    public void startUpUploadsAssertDownloadsPacksChecksUpdateAndReadsAnnouncementAndServerList() throws Exception {
        File extDir = app.getExternalFilesDir(null);
        extDir.mkdirs();
        // An assert report left from an earlier run; start-up must post it to the server and
        // delete it.
        Files.write(new File(extDir, "AssertErr.txt").toPath(), "assert at frame 7".getBytes());
        MainActivity a = launchToLogin();
        String resDir = InitresView.getResDir();
        assertFalse(new File(resDir, "AssertErr.txt").exists());
        // The server thread appends to this list, so it is read under the same lock.
        synchronized (GameRoutes.asserts) {
            // The body is form-encoded, so the spaces of "assert at frame 7" arrive as plus signs.
            assertTrue(GameRoutes.asserts.get(GameRoutes.asserts.size() - 1).contains("content=assert+at+frame+7"));
        }
        // The 256 KiB pack came out of the downloaded OBB zip, and the zip itself was removed
        // after unpacking.
        assertEquals(256 * 1024, new File(resDir, "packages/base.kpk").length());
        assertFalse(new File(resDir, "obb/obb.zip").exists());
        // The version written after the update check matches the resVersion "1" that GameRoutes
        // serves.
        assertEquals("1", new String(Files.readAllBytes(new File(resDir, "res_version").toPath())));
        // The update check is the first engine call recorded, and its URL carries the channel as a
        // query parameter.
        assertTrue(ShadowModMudEngine.calls.get(0).startsWith("startUpdateRes(127.0.0.1:18080/rxjh/version?channel="));
        assertEquals(GameRoutes.announcement, MainActivity.getAnnouncement());
        assertEquals("127.0.0.1", GlobalSettings.mGameServer);
        assertEquals(18090, GlobalSettings.mGameServerPort);
        // The default list holds two servers, the first chosen as game server (port 18090), the
        // second on port 18091 at index 1.
        assertEquals(2, MainActivity.getServerListCount(true));
        assertEquals(18091, MainActivity.getServerPort(1, true));
        assertEquals(View.VISIBLE, a.GetInitView().mBtnLogin.getVisibility());
    }

    /**
     * Six checks are one first try plus five retries; only after the last one does the retry
     * dialog appear, with the error code at the end of its message.
     */
    @Test
    public void failedUpdateCheckRetriesFiveTimesThenOffersRetry() throws Exception {
        // With no version on the server every check fails; the finally block puts "1" back, since
        // the field is static and other tests rely on it.
        GameRoutes.resVersion = null;
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(6, updateChecks());
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("(-1003)"));
            GameRoutes.resVersion = "1";
            // The positive button starts the check again; with the version back it now succeeds
            // and start-up reaches login.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Await.until(() -> GlobalSettings.mState == GlobalSettings.STATE_LOGIN);
        } finally {
            GameRoutes.resVersion = "1";
        }
    }

    /**
     * An update error reported by the engine counts as a failed check, and after the retries the
     * check is run once more.
     */
    @Test
    public void brokenPacksThatTheUpdateReportsStartTheCheckAgain() throws Exception {
        // Every update check the engine starts reports this error until it is set back to 0.
        ShadowModMudEngine.updateError = -1004;
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> updateChecks() == 6);
        ShadowModMudEngine.updateError = 0;
        // with no packs in the assets, the check starts again
        Await.until(() -> GlobalSettings.mState == GlobalSettings.STATE_LOGIN);
        // Seven checks: the six that failed with the error and the one that then succeeded.
        assertEquals(7, updateChecks());
    }

    /** An OBB left from an earlier run is replaced by the whole download, whose pack is unzipped. */
    private void leftObbIsReplaced(int length) throws Exception {
        File obb = new File(app.getExternalFilesDir(null), "obb/obb.zip");
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), new byte[length]);
        launchToLogin();
        assertEquals(256 * 1024, new File(InitresView.getResDir(), "packages/base.kpk").length());
    }

    @Test
    public void anObbLongerThanTheServersIsDownloadedAgain() throws Exception {
        // 1 << 20 is 1 MiB, longer than the OBB the server holds, so the file cannot be a part to
        // resume.
        leftObbIsReplaced(1 << 20);
    }

    @Test
    public void aPartObbIsDownloadedWholeFromAServerThatIgnoresTheRange() throws Exception {
        // Reads the server's real zip first, then replaces the route with one that answers 200 and
        // the whole body whatever Range the request asks for.
        byte[] zip = new URL(StubServer.url("/1/obb.zip")).openStream().readAllBytes();
        StubServer.start().route("/1/obb.zip", req -> new StubServer.Reply(200, "application/zip", zip));
        // A 1000-byte part makes the download ask to resume; the 200 answer means the body must be
        // taken whole and not appended.
        leftObbIsReplaced(1000);
    }

    @Test
    public void debugServerFileChoosesTheGameServerAndIsMerged() throws Exception {
        // debug_server.txt holds one server in the same XML form as the server list.
        File resDir = app.getExternalFilesDir(null);
        resDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(resDir, "debug_server.txt"))) {
            out.write("<serverlist><server name=\"D\" ip=\"127.0.0.2\" port=\"18095\"/></serverlist>".getBytes());
        }
        launchToLogin();
        assertEquals("127.0.0.2", GlobalSettings.mGameServer);
        assertEquals(18095, GlobalSettings.mGameServerPort);
        // Three servers: the two from the server list plus the debug one, which was also picked as
        // game server.
        assertEquals(3, MainActivity.getServerListCount(true));
    }

    /**
     * Runs a login into the game, then input, refreshes and a failing frame on the same game view.
     */
    @Test
    public void loginStartsTheEngineWithTheChosenServerAndInputAndRefreshesReachIt() throws Exception {
        // The server list is sent chunked, without Content-Length, so the refresh later in the
        // test must read a body of unknown length.
        StubServer.start().route("/rxjh/serverlist", req -> chunked(GameRoutes.serverList));
        MainActivity a = launchToGameView();
        assertTrue(engineGot("setLoginUserName(u1,t1,)"));
        String resDir = InitresView.getResDir();
        // The engine init gets the resource directory with a trailing slash and the chosen
        // server's address and port.
        assertTrue(ShadowModMudEngine.calls.stream().anyMatch(c -> c.startsWith("init(") && c.contains("," + resDir + "/,127.0.0.1,18090,")));

        GameView view = a.GetGameView();
        // A touch down at (10, 20) and a delete key go through the view's handlers and are queued
        // for the GL thread.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        view.onKey(view, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Opens the game's text input box; the main looper is idled so the dialog is built before
        // it is searched.
        a.showEditTextDialog("name", "", 0, 1, 1, 8);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        EditText text = findEditText(box.getWindow().getDecorView());
        text.setText("abc");
        // The Done action hands the text to the engine and closes the box.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The queued input runs on the GL thread only at this sync, so the three engine calls
        // below are checked after it.
        GlThreadStandIn.sync(view);
        assertTrue(engineGot("nativeTouchesBegin(0,10.0,20.0)"));
        assertTrue(engineGot("keyEvent(4,14,8)"));
        assertTrue(engineGot("setInputString(abc)"));
        assertFalse(box.isShowing());

        // a slow announcement server holds up no frame
        CountDownLatch slow = new CountDownLatch(1);
        // The announcement route blocks until the latch is released, at most 15 seconds, then
        // answers chunked.
        StubServer.start().route("/rxjh/announcement", req -> {
            try {
                slow.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chunked("Maintenance at 10:00");
        });
        MainActivity.startReGetAnnouncement();
        // Both refreshes are started while the announcement request is still blocked; the idle and
        // sync below return even so, which shows the frames go on while it waits.
        MainActivity.startReGetServerlist();
        shadowOf(Looper.getMainLooper()).idle();
        GlThreadStandIn.sync(view);
        // Releases the blocked request so both refreshes can finish and report back to the engine.
        slow.countDown();
        Await.until(() -> engineGot("onReGetAnnouncementDone()") && engineGot("onReGetServerlistDone()"));
        assertEquals("Maintenance at 10:00", MainActivity.getAnnouncement());
        // Index 1 of the refreshed list is named S2, so the refresh read the whole chunked body.
        assertEquals("S2", MainActivity.getServerName(1, true));

        // a frame the engine fails stops the game with the runtime error dialog
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // From now on the engine's frame step returns 1, which the game treats as a failed frame.
        ShadowModMudEngine.stepResult = 1;
        GlThreadStandIn.drawFrame(view);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(app.getString(GlobalSettings.GetResID("string", "runtime_error")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Back first asks the engine and then the player, and a restart swaps the game view for a new
     * init view.
     */
    @Test
    public void backKeyAsksBeforeExitingAndRestartReturnsToANewInitView() throws Exception {
        MainActivity a = launchToGameView();
        GameView view = a.GetGameView();
        // The key is handed to the engine on the GL thread; the exit question appears only after
        // that sync.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        GlThreadStandIn.sync(view);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(engineGot("back()"));
        assertEquals(app.getString(GlobalSettings.GetResID("string", "main_tip_exitgame")),
                shadowOf(dialog).getMessage().toString());
        // The negative button keeps the game running, so the game view stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(a.GetGameView());

        // The restart exits the engine, drops the game view and builds a new init view.
        MainActivity.restartApp(false);
        Await.until(() -> a.GetGameView() == null && a.GetInitView() != null);
        assertTrue(engineGot("exit()"));
        // the new init view runs the start-up jobs again, up to the login
        Await.until(() -> GlobalSettings.mState == GlobalSettings.STATE_LOGIN);
    }

    /**
     * The login screens open by themselves once start-up reaches login; closing them must not
     * leave the login button dead.
     */
    @Test
    public void closingTheLoginScreensLetsTheLoginButtonOpenThemAgain() throws Exception {
        MainActivity a = launchToLogin();
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The activity is built from the intent the game started, so it runs with the extras the
        // game passed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        login.findViewById(GlobalSettings.GetResID("id", "loginsdk_close")).performClick();
        // the union's login cancel 6 clears the game's login guard, so its login button opens the screens again
        a.GetInitView().mBtnLogin.performClick();
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void pushDataSchedulesNotificationsThatSurviveParcelling() throws Exception {
        // Permissions are denied here so the launch waits at the permission request and does not
        // run the start-up jobs.
        shadowOf(app).denyPermissions(MainActivity.getPermissionStrings());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // days is a weekday bit mask: 65 is binary 1000001, bits 0 and 6, which the three weekday
        // checks below confirm.
        a.handleSetPushServiceData("[{\"name\":\"Boss\",\"desc\":\"Boss is up\",\"days\":65,\"times\":[{\"h\":20,\"m\":30}]}]");
        // The notifications go to a service through its start intent.
        Intent started = shadowOf(app).getNextStartedService();
        // The intent is written to a parcel and read back, as when it crosses a process; the data
        // position must go back to 0 before reading.
        Parcel p = Parcel.obtain();
        started.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(p);
        // Without the app's class loader the LocalNotification extras could not be rebuilt from
        // the parcel.
        received.setExtrasClassLoader(LocalNotification.class.getClassLoader());
        ArrayList<LocalNotification> list = received.getParcelableArrayListExtra("LocalNotificationList");
        LocalNotification n = list.get(0);
        assertEquals("Boss", n.title);
        assertEquals(20, n.hour);
        assertEquals(30, n.min);
        assertTrue(n.checkWeekday(0));
        assertTrue(n.checkWeekday(6));
        assertFalse(n.checkWeekday(1));
    }

    /**
     * The union routes run on the same server, so the SDK's init, role report and order requests
     * reach them.
     */
    @Test
    public void engineRoleReportAndPayRequestReachTheUnionSdk() throws Exception {
        UnionRoutes.register(StubServer.start());
        shadowOf(app).denyPermissions(MainActivity.getPermissionStrings());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login starts the SDK's init; the role report below needs it done.
        MainActivity.mSDK.LoginGame();
        Await.until(MainActivity.mSDK::hasInited);
        // A logged-in union user with an id is set directly, without going through the login
        // screens.
        LTUnionSDK.entity = new LTEntity();
        LTUnionSDK.entity.setUid("20001");

        // Role data comes as key=value pairs split by "|", the form the engine sends.
        MainActivity.onRoleInfoChanged("sendtype=1|playerid=p1|rolename=Hero|rolelevel=10|viplevel=2|serverid=3"
                + "|servername=S1|laborunion=|roleCreateTime=1700028800|roleLevelMTime=1700032400");
        // The reported role is kept in a private static field of the SDK, read here by reflection.
        Field stored = LTUnionSDK.class.getDeclaredField("roleinfo");
        stored.setAccessible(true);
        Await.until(() -> {
            try {
                return stored.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        RoleInfo role = (RoleInfo) stored.get(null);
        assertEquals("p1", role.getPlayerid());
        // Both stored times are 28800 less than those reported: 1700028800 gives 1700000000 and
        // 1700032400 gives 1700003600.
        assertEquals("1700000000", role.getRoleCreateTime());
        assertEquals("1700003600", role.getRoleLevelMTime());

        // A pay request in the same key=value form; the order on the server must hold its product,
        // price, extension and the player id from the role report above.
        MainActivity.onRolePay("productId=gem60|productName=Gems|productDesc=|price=30|coinNum=60|buyNum=1"
                + "|currency=HKD|rate=1|extension=ext1");
        // Orders are matched by product id, since other orders may already be on the server.
        Await.until(() -> UnionRoutes.orders.values().stream().anyMatch(o -> "gem60".equals(o.get("goodsid"))));
        Map<String, String> order = UnionRoutes.orders.values().stream()
                .filter(o -> "gem60".equals(o.get("goodsid"))).findFirst().get();
        assertEquals("30", order.get("money"));
        assertEquals("ext1", order.get("payext"));
        assertEquals("p1", order.get("playerid"));
    }

    @Test
    public void aFacebookShareResultRelayedByTheGameReachesTheEngineAndTheShareReport() throws Exception {
        // Registers an installed package under the Facebook app's name before the game view and
        // share dialog are built.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(fb);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        MainActivity a = launchToGameView();
        MainActivity.shareTaskID("1");
        // Task 1 opens the share dialog; its grid of targets is built on the main thread, so it is
        // waited for.
        Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lt_gridview) != null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.lt_gridview);
        // The first target's button gets a touch up event, which starts the share activity for a
        // result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lt_imageButton)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Await.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult call = shadowOf(a).getNextStartedActivityForResult();

        // The report count before the share, so only a new report is checked.
        int reports = ShareRoutes.REPORTS.size();
        // The share is answered as cancelled with a protocol result built from the request intent,
        // as if the user closed the share screen.
        shadowOf(a).receiveResult(call.intent, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(call.intent, null, new FacebookOperationCanceledException("closed")));
        // The result reaches the engine on the GL thread, so it is synced before the engine call
        // is checked.
        GlThreadStandIn.sync(a.GetGameView());
        assertTrue(engineGot("onShareResultCallBack(-2)"));
        Await.until(() -> ShareRoutes.REPORTS.size() > reports);
        // The new report is the first one added after the share.
        assertTrue(ShareRoutes.REPORTS.get(reports).endsWith(",2,facebook"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void engineOpensAPageAndTheVideoScreen() throws Exception {
        // Permissions are denied here so the launch waits at the permission request and does not
        // run the start-up jobs.
        shadowOf(app).denyPermissions(MainActivity.getPermissionStrings());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page opens in the game's own web activity, not a browser; the intent is built from
        // the started one so the URL passes through.
        MainActivity.openUrl("http://127.0.0.1:18080/rxjh/announcement");
        shadowOf(Looper.getMainLooper()).idle();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(GlobalSettings.GetResID("id", "webView"));
        assertEquals("http://127.0.0.1:18080/rxjh/announcement", shadowOf(web).getLastLoadedUrl());
        // The close button finishes the page activity.
        page.findViewById(GlobalSettings.GetResID("id", "closeBtn")).performClick();
        assertTrue(page.isFinishing());

        // The video screen is a DummyActivity holding a video view.
        MainActivity.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        DummyActivity video = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        assertNotNull(video.findViewById(GlobalSettings.GetResID("id", "videoView")));
    }

    /**
     * Checks engine helpers that read or set device state, each through the Android service it
     * uses.
     */
    @Test
    public void engineUsesTheClipboardBrightnessAndDeviceAndNetworkInfo() throws Exception {
        shadowOf(app).denyPermissions(MainActivity.getPermissionStrings());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.copyToClipboard("guild 7");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("guild 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("guild 7", MainActivity.pasteFromClipboard());

        // 300 is over the range, so the window brightness ends at the maximum 1.0.
        MainActivity.SetScreenBrightness(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        MainActivity.SetScreenAutoBrightness(false);
        assertEquals(0, MainActivity.IsScreenAutoBrightness());
        // The system setting is written directly and read back through the game's getter.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        assertEquals(90, MainActivity.GetScreenBrightness());

        // 80 comes from the sticky battery broadcast sent in setUp, level 80 of scale 100.
        assertEquals(80, MainActivity.getBatteryLevel());
        assertTrue(MainActivity.getDeviceID().startsWith(Build.MANUFACTURER + "_" + Build.MODEL + "_"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected LTE mobile network is reported as 4G, and a Wi-Fi one as WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(MainActivity.NETWORK_TYPE_4G, MainActivity.getCurrentNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MainActivity.NETWORK_TYPE_WIFI, MainActivity.getCurrentNetworkStatus());
    }

    /** The system's answer to the game's permission request: each permission with this result, and whether to ask again later. */
    private void answerPermissionRequest(MainActivity a, int result, boolean askAgain) {
        // The permissions of the last request are answered all with one result; the rationale flag
        // set for each decides which dialog the game shows next.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        for (String p : asked) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, askAgain);
        }
        // The permission result goes back as an activity result carrying the names and results,
        // the way the system returns a permission request; the main looper is idled so the game's
        // dialog appears.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button and idles the main looper so whatever the click starts has run.
     */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Covers both denial paths: exit on the first denial, and retry, then the settings screen
     * after a final denial.
     */
    @Test
    public void deniedPermissionsOfferRetryOrExitThenTheSettings() throws Exception {
        shadowOf(app).denyPermissions(MainActivity.getPermissionStrings());
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A denial that may be asked again brings the first alert, with retry and exit.
        answerPermissionRequest(first, PackageManager.PERMISSION_DENIED, true);
        assertEquals(app.getString(GlobalSettings.GetResID("string", "permissions_alert1")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        // A second launch keeps its controller so the return from the settings screen can be
        // driven by pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(a, PackageManager.PERMISSION_DENIED, true);
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // asked again, and denied for good: the app's settings screen; back from it with the permissions, the game goes on
        answerPermissionRequest(a, PackageManager.PERMISSION_DENIED, false);
        // Once the system will not ask again, the message turns to the alert that leads to the
        // settings screen.
        assertEquals(app.getString(GlobalSettings.GetResID("string", "permissions_alert")),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(MainActivity.getPermissionStrings());
        // Coming back with the permissions granted lets the game go on and build the init view.
        controller.pause().resume();
        Await.until(() -> a.GetInitView() != null);
    }

    /**
     * Depth-first search of the view tree; returns the first EditText found, or null if there is
     * none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
