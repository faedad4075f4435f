/*
 * Drives LtsSdkInterface the way a game does. Each test resets its singleton, starts StubServer
 * with ShareRoutes, builds a fresh activity with the Facebook app package installed, and runs
 * init. A share call shows a dialog, and tapFacebook presses the first cell of its grid. The test
 * then inspects the Facebook intent that is started for a result, and relay hands a built protocol
 * answer back through onActivityResult. The shared listener writes each callback into results as
 * text. assertReport waits for ShareRoutes.REPORTS to grow and checks the first report added after
 * a recorded count. Await.until polls for the asynchronous effects: dialogs, started activities
 * and reports.
 */
package com.lt.outinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evmeren.rxjh.hk.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.Await;
import stubs.ShareRoutes;
import stubs.StubServer;

/** The share SDK as the game drives it, against the stand-in share-pool service; Facebook answers offline. */
@RunWith(RobolectricTestRunner.class)
public class LtsSdkInterfaceTest {
    /**
     * External storage under Robolectric: the QR test writes its screenshot here, and the SDK's
     * share.jpg and QR_share.jpg are read back from here.
     */
    private static final File SDCARD = Environment.getExternalStorageDirectory();
    private Activity activity;
    /**
     * Callbacks in arrival order, each written as kind plus code, so one toString comparison such
     * as "[cancle -2]" checks both what arrived and that nothing else did.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * One listener shared by every share call of a test. The cancle spelling is kept because it
     * overrides the interface method.
     */
    private final ShareListener listener = new ShareListener() {
        @Override public void complete(int code, String msg) { results.add("complete " + code); }
        @Override public void fail(int code, String msg) { results.add("fail " + code); }
        @Override public void cancle(int code, String msg) { results.add("cancle " + code); }
    };

    @Before
    public void setUp() throws Exception {
        // One game activity holds the SDK for its life; each test has a new activity, so a new SDK object.
        Field instance = LtsSdkInterface.class.getDeclaredField("instance");
        // The field is written through reflection: setAccessible opens a non-public field, and the
        // null target in set addresses a static one.
        instance.setAccessible(true);
        instance.set(null, null);
        // Routes are registered before init runs, so any request made from init onward is answered
        // by this server.
        ShareRoutes.register(StubServer.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The share tasks fetch links and images over HTTP from StubServer.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Facebook's own app is needed for the share to go on (FbShareFunction checks for it).
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fb);
        LtsSdkInterface.getInstance().init(activity, new InitListener() {
            @Override public void complete(int type, String msg) { results.add("init " + type); }
            @Override public void fail(int type, String msg) { results.add("init fail " + type); }
        });
        // Drops setUp's own successful init so every test starts with an empty results list.
        // remove(Object) deletes only the first match, so an "init fail" entry would stay and
        // break later assertions.
        results.remove("init 0");
    }

    @Test
    public void initCompletesAndSharingIsSupportedFromMetaData() {
        // A second init on the same object must answer a new listener with complete and type 0.
        List<String> init = new ArrayList<>();
        LtsSdkInterface.getInstance().init(activity, new InitListener() {
            @Override public void complete(int type, String msg) { init.add("complete " + type); }
            @Override public void fail(int type, String msg) { init.add("fail " + type); }
        });
        assertEquals("[complete 0]", init.toString());
        assertTrue(LtsSdkInterface.getInstance().isSupportShare());
    }

    @Test
    public void linkTaskSharesTheTaskLinkAndReportsACancel() {
        // Task "1" is a link task. Its share must go out as a feed action whose link parameter is
        // the task URL with a shareid.
        LtsSdkInterface.getInstance().SharePool("prod", "1", "chan", null, null, null, listener);
        ShadowActivity.IntentForResult call = clickFacebook();
        Bundle args = call.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
        assertEquals("feed", args.getString("action"));
        String link = args.getBundle("params").getString("link");
        assertTrue(link, link.startsWith(StubServer.url("/sdkwcshare/task?shareid=")));

        // The report count is taken before relaying, so assertReport looks only at the report this
        // answer causes.
        int reports = ShareRoutes.REPORTS.size();
        // A cancelled Facebook answer must reach the listener as cancle -2. The report carries
        // status 2 and the shareid cut from the link after '=': a link ending "?shareid=abc"
        // expects "prod,abc,2,facebook".
        relay(call, Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException("closed"));
        assertEquals("[cancle -2]", results.toString());
        assertReport(reports, "prod," + link.substring(link.indexOf('=') + 1) + ",2,facebook");
    }

    @Test
    public void imageTaskOffersThePhotoAndReportsAFailure() {
        // Task "2" shares a photo instead of a link.
        LtsSdkInterface.getInstance().SharePool("prod", "2", "chan", null, null, null, listener);
        ShadowActivity.IntentForResult call = clickFacebook();
        // Offline and without a signed-in user, Facebook can only answer a photo with its error screen.
        assertTrue(String.valueOf(call.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS)
                .getString("error_description")).startsWith("Unable to show the provided content"));
        // The downloaded photo must decode and be 200 pixels wide.
        Bitmap downloaded = BitmapFactory.decodeFile(new File(SDCARD, "share.jpg").getPath());
        assertEquals(200, downloaded.getWidth());

        int reports = ShareRoutes.REPORTS.size();
        // An error answer must reach the listener as fail -1 and report status 1. Only the tail is
        // checked, because the photo call carries no link to read a shareid from.
        relay(call, Activity.RESULT_OK, null, new FacebookException("offline"));
        assertEquals("[fail -1]", results.toString());
        assertReport(reports, ",1,facebook");
    }

    @Test
    public void qrTaskLaysTheTaskLinkOverTheScreenshotAndReportsASuccess() throws Exception {
        File shot = new File(SDCARD, "shot.png");
        // A 400x300 grey screenshot is written as PNG, giving the SDK a known background.
        Bitmap bg = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bg.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File qr = new File(SDCARD, "QR_share.jpg");
        // Deleted first so a composed file left by an earlier run cannot satisfy the checks below.
        qr.delete();
        // The test reads 150 back as the QR side and 200 and 100 as its left and top edges in the
        // screenshot. The remaining arguments are passed as given.
        LtsSdkInterface.getInstance().SharePool_QRCode("prod", "1", "chan", shot.getPath(), 150, 200, 100, 0, 0, 0, true, listener);
        ShadowActivity.IntentForResult call = clickFacebook();
        Bitmap composed = BitmapFactory.decodeFile(qr.getPath());
        // The composed image keeps the screenshot's 400-pixel width, so the QR is laid over the
        // screenshot rather than saved on its own.
        assertEquals(400, composed.getWidth());
        int[] px = new int[150 * 150];
        // Copies the 150x150 square at x=200, y=100 with a stride of 150, which is the area handed
        // to the call. ZXing must decode it to the task link.
        composed.getPixels(px, 0, 150, 200, 100, 150, 150);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(150, 150, px)))).getText();
        assertTrue(text, text.startsWith(StubServer.url("/sdkwcshare/task?shareid=")));

        int reports = ShareRoutes.REPORTS.size();
        Bundle posted = new Bundle();
        // The "post" completion gesture marks the dialog as posted. The SDK must report that as
        // complete 0, with status 0 in the report.
        posted.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "post");
        relay(call, Activity.RESULT_OK, posted, null);
        assertEquals("[complete 0]", results.toString());
        assertReport(reports, "prod," + text.substring(text.indexOf('=') + 1) + ",0,facebook");
    }

    @Test
    public void unknownTaskClosesTheWaitAndTheNextTaskStillGoes() {
        // An unknown task id must still show the wait dialog first, then close it once the task
        // fails.
        LtsSdkInterface.getInstance().SharePool("prod", "no-such-task", "chan", null, null, null, listener);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Await.until(() -> !wait.isShowing());
        // After the failed task, a new share must still reach the share dialog, so the failure
        // leaves the SDK ready for the next task.
        LtsSdkInterface.getInstance().SharePool("prod", "1", "chan", null, null, null, listener);
        waitForShareDialog();
    }

    @Test
    public void withPoolingOffOrOfflineTheWaitClosesAndTheNextTaskSharesItsLink() {
        // With pooling off, the wait dialog must already be closed when SharePool returns.
        LtsSdkInterface.getInstance().setsharePoolState(false, 0);
        LtsSdkInterface.getInstance().SharePool("prod", "1", "chan", null, null, null, listener);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LtsSdkInterface.getInstance().setsharePoolState(true, 0);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline, and the QR call must also
        // return with no wait dialog left showing.
        shadowOf(network).setActiveNetworkInfo(null);
        LtsSdkInterface.getInstance().SharePool_QRCode("prod", "1", "chan", null, 150, 0, 0, 0, 0, 0, true, listener);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once pooling and the network are back, a link task must share its task link as usual.
        shadowOf(network).setActiveNetworkInfo(online);
        LtsSdkInterface.getInstance().SharePool("prod", "1", "chan", null, null, null, listener);
        Bundle args = clickFacebook().intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
        assertTrue(args.getBundle("params").getString("link").startsWith(StubServer.url("/sdkwcshare/task?shareid=")));
    }

    @Test
    public void withoutTheFacebookAppTheShareFails() {
        // With the Facebook app package removed, tapping Facebook must end in fail -1.
        shadowOf(activity.getPackageManager()).removePackage("com.facebook.katana");
        LtsSdkInterface.getInstance().SharePool("prod", "1", "chan", null, null, null, listener);
        tapFacebook();
        assertEquals("[fail -1]", results.toString());
    }

    @Test
    public void shotScreenSavesTheActivityView() {
        List<String> shot = new ArrayList<>();
        LtsSdkInterface.getInstance().shotScreen(activity, new ShotListener() {
            @Override public void complete(int code, String imgPath) { shot.add(imgPath); }
            @Override public void fail(int code, String msg) { shot.add("fail " + msg); }
        });
        // Exactly one callback is expected, and it must arrive before shotScreen returns, since
        // nothing here waits. The saved path must decode to a non-empty bitmap.
        assertEquals(1, shot.size());
        assertTrue(shot.get(0), BitmapFactory.decodeFile(shot.get(0)).getWidth() > 0);
    }

    /** Waits for the share dialog, taps Facebook, and returns the Facebook call it starts. */
    private ShadowActivity.IntentForResult clickFacebook() {
        tapFacebook();
        // peek waits without consuming the intent. get then takes it, so a later call sees only
        // newer intents.
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void tapFacebook() {
        GridView grid = waitForShareDialog();
        // The first cell is built straight from the adapter. A single ACTION_UP touch at 0,0 goes
        // to its lt_imageButton.
        View item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.lt_imageButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private GridView waitForShareDialog() {
        // The wait dialog can be the latest dialog for a while, so the loop also requires the grid
        // view before it stops.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lt_gridview) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lt_gridview);
    }

    /** Facebook's answer to the call, handed back the way the game relays onActivityResult. */
    private static void relay(ShadowActivity.IntentForResult call, int resultCode, Bundle results, FacebookException error) {
        // Builds the result intent from the original call intent. A non-null error makes it an
        // error result, and results carries the success arguments.
        Intent data = NativeProtocol.createProtocolResultIntent(call.intent, results, error);
        // The request code is taken from the started call so that the SDK receives the code it
        // used.
        LtsSdkInterface.getInstance().onActivityResult(call.requestCode, resultCode, data);
    }

    private static void assertReport(int before, String expected) {
        // Index before is the first report added after the count was taken.
        Await.until(() -> ShareRoutes.REPORTS.size() > before);
        String report = ShareRoutes.REPORTS.get(before);
        // Every report must start with the product "prod,". expected is matched as a suffix, so
        // ",1,facebook" checks the status and channel without the shareid.
        assertTrue(report, report.startsWith("prod,") && report.endsWith(expected));
    }

}
