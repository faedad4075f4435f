/*
 * Runs a UnityGame against the stub account server under Robolectric. Set-up waits until the
 * fetched settings hold a "share" section. The tests then check shares to Line, WeChat and
 * Facebook, the floating button's window and the AppsFlyer events. ShareInfo objects made by share
 * write Line and WeChat results as "code message" strings into one list, which each test reads
 * from the front with remove(0).
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.Sharer;
import com.platform.sdk.UnityGame;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import overlap.HoverButton;

import statistic.Appsflyer;

import stubs.AccountRoutes;
import stubs.StubServer;

import valtavia.FacebookSharePlugin;
import valtavia.IPlugin;

/**
 * The game-SDK calls a game makes beside login and pay: the channel shares (with the settings the
 * game fetched), the floating button and the AppsFlyer events.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInfoTest {
    private Activity host;
    private UnityGame game;
    /**
     * Collects the plugin results in arrival order; each assertion removes the entry it checks.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AccountRoutes.register(StubServer.start());
        // Android grants the manifest's normal permissions at install; Robolectric grants none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        game = new UnityGame();
        game.setContext(host);
        // start needs a plugin, but its callbacks are ignored here because set-up polls the
        // settings itself.
        game.start(new IPlugin() {
            public void onResult(String status, String message, String platform, String token, Context context) {
            }

            public void onResult() {
            }

            public void onSetting(String setting) {
            }
        });
        // Polls for up to 250 × 20 ms = 5 seconds, idling the main looper each time so that
        // callbacks the settings request posted can run.
        for (int i = 0; i < 250 && !GameSDK.getInstance().getMgoConfig().getSettings().has("share"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("settings fetched", GameSDK.getInstance().getMgoConfig().getSettings().has("share"));
        // Drains every activity started so far, so that later getNextStartedActivity calls see
        // only what the test itself starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the login screen that start opens
        }
    }

    private ShareInfo share(String platform) {
        ShareInfo info = new ShareInfo();
        info.setContext(host);
        info.setPlatform(platform);
        info.setContent("local");
        // Line and WeChat share one lambda shape, so both append "code msg" to results.
        info.setLineSharePlugin((code, msg) -> results.add(code + " " + msg));
        info.setWechatSharePlugin((code, msg) -> results.add(code + " " + msg));
        return info;
    }

    @Test
    public void lineShareOpensTheLineLinkWithTheServerTextOrSaysLineIsMissing() throws Exception {
        share("line").shareToFriends();
        // Nothing resolves the Line link yet, so the share reports -1 with Line's not-installed
        // message.
        assertEquals("-1 " + Line.errorInstall, results.remove(0));

        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = "jp.naver.line.android";
        line.activityInfo.name = "LineActivity";
        String text = "一起來玩！ " + StubServer.url("/share");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(Line.urlSchema + Uri.encode(text)));
        // Registers a resolver for exactly the link the share should build: the Line scheme plus
        // the encoded text and the stub's /share URL. Line then counts as installed.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(open, line);
        share("line").shareToFriends();
        assertEquals("1 share success", results.remove(0));
        // The activity started must carry that same link as its data.
        assertEquals(open.getData(), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void shareFlagsMissingFromTheSettingsTakeTheirDefault() throws Exception {
        MgoConfig config = GameSDK.getInstance().getMgoConfig();
        JSONObject fetched = config.getSettings();
        // The Line settings have forceServer false and an extra, but no hiddenExtra; the fetched
        // settings are put back in finally so other tests still see them.
        config.setSettings(new JSONObject("{share:{line:{forceServer:false,extra:' more'}}}"));
        try {
            // hiddenExtra is missing: by default the extra stays out
            assertEquals("local", share("line").getShareLineContent().get("text"));
        } finally {
            config.setSettings(fetched);
        }
    }

    @Test
    public void wechatShareSaysWechatIsMissing() {
        share("wechat").shareToFriends();
        assertEquals("-1 " + Wechat.errorInstall, results.remove(0));
    }

    @Test
    public void facebookShareOpensTheShareDialogAndHandsItsResultToThePlugin() {
        ShareInfo info = share("fb");
        info.setFacebookSharePlugin(new FacebookSharePlugin() {
            public void onSuccess(Sharer.Result result) {
                results.add("success");
            }

            public void onCancel() {
                results.add("cancel");
            }

            public void onError(FacebookException error) {
                results.add("error " + error.getMessage());
            }
        });
        info.shareToFriends();
        // The Facebook dialog is started for a result.
        Intent dialog = shadowOf(host).getNextStartedActivityForResult().intent;
        // Also takes the next plain started activity, so it cannot linger for later checks.
        shadowOf(host).getNextStartedActivity();
        // no Facebook app here: the library's web share dialog, with the link from the fetched settings
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        String link = NativeProtocol.getMethodArgumentsFromIntent(dialog).getBundle("params").getString("link");
        assertTrue(link, link.startsWith(StubServer.url("/share") + "?time="));
        // The request code the Facebook callback manager uses for shares. The result intent
        // carries a cancellation, so the game handles it and the plugin hears "cancel".
        int code = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
        Intent closed = NativeProtocol.createProtocolResultIntent(dialog, null, new FacebookOperationCanceledException());
        assertTrue(game.onFacebookActivityResult(code, Activity.RESULT_CANCELED, closed, host));
        assertEquals("cancel", results.remove(0));
    }

    @Test
    public void hoverButtonShowsItsIconWindowUntilDismissed() {
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        // Counted first so that the icon window added next sits at index shown.
        int shown = windows.getViews().size();
        HoverButton button = new HoverButton();
        button.initHoverButton(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, windows.getViews().size());
        View icon = windows.getViews().get(shown);
        // After disMiss, that icon view must no longer be among the window manager's views.
        button.disMiss();
        assertFalse(windows.getViews().contains(icon));
    }

    @Test
    public void appsflyerEventsGoToTheLibraryUnderTheirConfiguredNames() throws Exception {
        // Debug logging makes the library print each request, which the loop below reads back from
        // ShadowLog.
        AppsFlyerLib.getInstance().setDebugLog(true);
        GameSDK.getInstance().initAppsflyer(host);
        Appsflyer.getInstance().login(host, "mgo");
        Appsflyer.getInstance().invite(host, "fb", "remarks", "1", "");
        Appsflyer.getInstance().share(host, "line", "remarks", "-1", "no line");
        Appsflyer.getInstance().purchase(host, "google", "item1", "HKD", 30.0);
        List<String> sent = new ArrayList<>();
        // Waits up to 5 seconds for five request logs. The list is rebuilt on every pass, so
        // entries are not counted twice.
        for (int i = 0; i < 250 && sent.size() < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sent.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                int data = item.msg == null ? -1 : item.msg.indexOf(": preparing data: ");
                if (data > 0 && item.msg.startsWith("INAPP")) {
                    // Keeps the JSON after ": preparing data: ", which is 18 characters long.
                    sent.add(item.msg.substring(data + 18));
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (String data : sent) {
            JSONObject request = new JSONObject(data);
            names.add(request.getString("eventName"));
            if (request.getString("eventName").startsWith("purchase")) {
                JSONObject value = new JSONObject(request.getString("eventValue"));
                // The purchase event must carry the revenue 30.0 and the item id item1 that were
                // passed in.
                assertEquals(30.0, value.getDouble("af_revenue"), 0);
                assertEquals("item1", value.getString("af_content_id"));
            }
        }
        Collections.sort(names);
        // Sorted because the requests finish in no fixed order. Going by the expected names, a
        // login yields both af_login and login_mgo, and a share with code -1 yields shareFail.
        assertEquals(Arrays.asList("af_login", "invite_fb", "login_mgo", "purchase_google", "shareFail"), names);
    }
}
