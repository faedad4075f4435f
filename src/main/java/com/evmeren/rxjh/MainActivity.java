/*
 * Hosts a Cocos2d-x game inside one Activity. onCreate starts the crash reporter, the MsdkProxy
 * and the share SDK, copies manifest metadata into GlobalSettings and shows a splash.
 * LeaveSplashView then swaps the splash for an InitresView, and LaunchGame adds the GameView
 * beneath it. Static entry points post messages to sHandlerMain, whose MainHandler runs the
 * matching instance method on the UI thread. Results go back to the engine through runOnGLThread,
 * which queues work on the GameView. Static fields such as instanceTest, mSDK, sServerList,
 * sAnnouncement and the share settings are shared by both paths, so onCreate must have run before
 * any static helper is used.
 */
package com.evmeren.rxjh;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarotec.operators.GameRole;
import com.quarotec.operators.IUserCenter;
import com.lt.outinterface.InitListener;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cocos2dxHelperListener so the engine helper can ask this activity to open or close
 * the edit-box dialog and to run work on the GL thread; those callbacks are the overrides in the
 * input-dialog section.
 */
public class MainActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener{

    private class luaStackException extends Exception{
        public luaStackException( String message){
            super(message);
        }
    }

    /**
     * A static nested handler that reaches the activity only through a WeakReference, so pending
     * messages never keep a destroyed activity alive. Every message is tested against each branch
     * in turn. Once the activity has been collected, main is null and the instance branches do
     * nothing, so late messages are dropped.
     */
    static class MainHandler extends Handler {

        private WeakReference<MainActivity> m_wref = null;

        public MainHandler(MainActivity activity){
            m_wref = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(android.os.Message msg) {

            // Read once per message, so all branches below see the same activity, or the same
            // null.
            MainActivity main = m_wref.get();

            if (msg.what == MSG_SHOW_GAMEVIEW && main != null) {
                main.LaunchGame();
            }
            if (msg.what == MSG_HIDE_INITVIEW && main != null) {
                main.HideInitView();
            }
            if (msg.what == MSG_EXIT_APP && main != null) {
                // Exit() gets the first chance at the exit. A true result means the SDK has taken
                // over the flow; only a false result, or no SDK at all, makes the activity leave
                // through ExitApp.
                if (mSDK != null) {
                    if (!mSDK.Exit()) {
                        Log.i(GameView.TAG, "MSG_EXIT_APP mSDK != null");
                        main.ExitApp();
                    }
                } else {
                    Log.i(GameView.TAG, "MSG_EXIT_APP mSDK == null");
                    main.ExitApp();
                }
            }
            if (msg.what == MSG_SDK_BACK && main != null) {
                main.SDKBack();
            }
            if (msg.what == MSG_RESTART_APP && main != null) {
                // arg1 carries the switch-account flag as 1 or 0, as restartApp packs it; any
                // other value is read as false.
                main.RestartApp(msg.arg1 == 1);
            }
            if (msg.what == MSG_PAYMENT && main != null) {
                // Unpacks what buyStone packed: arg1 is the stone amount, arg2 the zone id and obj
                // the outgoing trade number. BuyStone then raises sPayState before it hands the
                // order to the SDK.
                int stone = msg.arg1;
                int zoneid = msg.arg2;
                String seqnum = (String) msg.obj;
                main.BuyStone(stone, seqnum, zoneid);
            }
            if (msg.what == MSG_JOINPUB && main != null) {
                int zoneid = msg.arg1;
                String servicecode = (String) msg.obj;
                main.JoinPub(servicecode, zoneid);
            }
            if (msg.what == MSG_OPENURL && main != null) {
                String url = (String) msg.obj;
                main.OpenUrl(url);
            }
            if (msg.what == SDKMSG_STARTGAME && main != null) {
                // The sender must put a TreeMap in obj; any other type fails here with
                // ClassCastException on the UI thread.
                TreeMap<String, String> loginData = (TreeMap<String, String>) msg.obj;
                main.LaunchGameBySDK(loginData);
                // if the user is not NULL, create user center
                if(!loginDataFlag){
                    // Reached only when setLoginData has not armed loginDataFlag. mUserCenter
                    // exists only after an SDKMSG_REG_USERCENTER message has registered one.
                    if (main.mUserCenter != null) {
                        main.mUserCenter.create(main);
                        main.mUserCenter.show();
                    }
                }
                // Cleared after every start, so login data staged through setLoginData suppresses
                // the user-center creation for exactly one start. The next start creates and shows
                // it again.
                loginDataFlag = false;
            }
            if(msg.what == SDKMSG_REG_USERCENTER && main != null){
                // Replaces any earlier user center without destroying it; the lifecycle methods
                // then hide, show and destroy whichever one is current.
                main.mUserCenter = (IUserCenter)msg.obj;
            }
            if (msg.what == MSG_ROLEINFO && main != null) {
                GameRole role = (GameRole) msg.obj;
                main.GetRoleInfo(role);
            }
            if (msg.what == MSG_FRIENDINFO && main != null) {
                main.GetTencentFriendInfo();
            }
            if (msg.what == MSG_MYINFO && main != null) {
                main.GetTencentMyInfo();
            }
            if ((msg.what == MSG_SHARE_GAME_FRIEND) ||
                  (msg.what == MSG_SHARE_ALL_FRIEND) ||
                  (msg.what == MSG_SNAPSHOT) && main != null) {

            }
            if (msg.what == MSG_LAUNCH && main != null) {
                main.LaunchGame();
            }
            if (msg.what == MSG_LEAVE_SPLASH && main != null) {
                main.LeaveSplashView();
            }
            if (msg.what == MSG_NOT_SUPPORT && main != null) {
                main.ShowNotSupport();
            }
            if (msg.what == MSG_SHOW_EXCEPTION && main != null) {
                String msg_show = (String) msg.obj;
                main.ShowException(msg_show);
            }
            if (msg.what == MSG_VIDEO_START && main != null) {
                main.VideoStart();
            }
            if (msg.what == MSG_DL_MYPIC && main != null) {

            }
            if (msg.what == MSG_DL_FRIENDPIC && main != null) {

            }
            if (msg.what == MSG_SAFESDK_C2S) {

            }
            if ((msg.what == MSG_SAFESDK_S2C) && main != null) {
                // obj and arg1 come from safeSdKSendToClient, which posts only when the array
                // length equals the stated length, so len matches data.length here.
                byte[] data = (byte[]) msg.obj;
                int len = msg.arg1;
                main.SafeSdkS2C(data, len);
            }
            if (msg.what == MSG_GAMEVIEW_EXIT && main != null) {
                main.GameViewExit(msg.arg1);
            }
            if (msg.what == MSG_SNAP_SHOT_COPY && main != null) {
                main.copySnapShot((String) msg.obj);
            }
            if(msg.what == MSG_PUSH_SERVICE && main != null) {
                try {
                    // A malformed JSON string ends here with only a stack trace. By then
                    // handleSetPushServiceData has already stopped the message service, so the
                    // earlier notifications stay off.
                    main.handleSetPushServiceData((String) msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(msg.what == MSG_RE_GET_SERVERLIST && main != null) {
                main.reGetServerList();
            }
            if(msg.what == MSG_RE_GET_ANNOUNCEMENT && main != null) {
                main.reGetAnnouncement();
            }
            if (msg.what == MSG_RE_GET_ANNOUNCEMENT_DONE && main != null) {
                main.onReGetAnnouncementDone();
            }
            if (msg.what == MSG_RE_GET_SERVERLIST_DONE && main != null) {
                main.onReGetServerlistDone();
            }
            if(msg.what == MSG_SHARE_SNAPSHOT && main != null) {
                main.onShareScreenSnapShotAndText((String) msg.obj);
            }
            if(msg.what == MSG_SHARE_QRIMAGE && main != null) {
                main.onShareScreenSnapshotWithQRCode((String) msg.obj);
            }
            if(msg.what == MSG_SHARE_TASKID && main != null) {
                main.onShareTaskID((String) msg.obj);
            }
            if(msg.what == MSG_SHARE_TITLEANDCONTENT && main != null) {
                HashMap<String, String> objs = (HashMap<String, String>) msg.obj;
                // The three keys must match the ones shareTaskIDWithTitleAndContent writes; a
                // missing key passes null through to the share SDK.
                main.onShareTaskIDWithTitleAndContent(objs.get("taskID"), objs.get("title"), objs.get("content"));
            }
            if(msg.what == MSG_SDK_LOGOUT_SUCCESS && main != null){
                // obj must hold a boxed Integer, which this cast unboxes; null or any other type
                // throws here.
                main.handleSDKLogout((int) msg.obj);
            }
            if(msg.what == MSG_SET_SCREEN_BRIGHTNESS && main != null){
                // arg1 has already been clamped to 0..255 by SetScreenBrightness.
                main.handleSetScreenBrightness(msg.arg1);
            }
        }

    }

    /**
     * Payment-in-progress flag. BuyStone sets it and OnBeforeInitresView clears it. onPause and
     * onResume forward it to the game view as arg1, 1 or 0, along with the pause and resume
     * messages.
     */
    static Boolean sPayState = new Boolean(false);

    static int ID_GAMEVIEW = 0;
    static int ID_INPUTVIEW = 1;

    /**
     * getFrontCameraPermission and getMicPermission always return the UNKNOW value 1; the OK and
     * FORBIDDEN values are never returned in this class.
     */
    public static final int FRONT_CAMERA_PERMISSION_OK = 0;
    public static final int FRONT_CAMERA_PERMISSION_FORBIDDEN = -1;
    public static final int FRONT_CAMERA_PERMISSION_UNKNOW = 1;

    public static final int MIC_PERMISSION_OK = 0;
    public static final int MIC_PERMISSION_FORBIDDEN = -1;
    public static final int MIC_PERMISSION_UNKNOW = 1;

    // SDK消息
    public static final int SDKMSG_STARTGAME = 0xFF00F0;
    /**
     * obj carries an IUserCenter, which MainHandler stores in mUserCenter.
     */
    public static final int SDKMSG_REG_USERCENTER = 0xFF00F1;

    // SDK启动方式
    public static final int SDK_START_INVALID = 0;
    /**
     * These start modes double as the relogin code for terminateGame and GameViewExit. There 0
     * (SDK_START_INVALID) means a plain exit, 5 (SDK_START_LOGIN) a return to the login flow, and
     * 6 (SDK_START_SWITCH) an SDK logout for an account switch.
     */
    public static final int SDK_START_LOGIN = 5;
    public static final int SDK_START_SWITCH = 6;
    public static final int SDK_START_NULL = 7;

    /**
     * Optional and set only by SDKMSG_REG_USERCENTER, so every use below checks it for null first.
     */
    private IUserCenter mUserCenter;

    /**
     * Filled from the SDK login map in LaunchGameBySDK; BuyStone logs the user name and id
     * together with each order.
     */
    protected String mAccessToken;      // Token
    protected String mUserName;         // 游戏帐号用户名
    protected String mUserId;           // 游戏帐号id
    protected String mNickName;         // 游戏帐号昵称
    protected String mChannelId;        // 渠道id
    protected String mGameID;           // 游戏id
    /**
     * Static so Report2GDT and getDeviceID can read it without an instance. Report2GDT sends
     * nothing while it is null or empty, and getDeviceID appends it only when it is non-null.
     */
    static String IMEI = null;

    // 添加处理事件信息
    public static final int MSG_SHOW_GAMEVIEW = 0xFF0000;            // 显示gameview
    /**
     * Ids for two handlers. The ones MainHandler branches on go to sHandlerMain.
     * MSG_SHOW_INPUTVIEW, MSG_HIDE_INPUTVIEW, MSG_BACK, MSG_PAUSE, MSG_RESUME, MSG_IME_CHANGED and
     * MSG_SNAPSHOT are sent to GameView.sHandlerGameView instead.
     */
    public static final int MSG_SHOW_INPUTVIEW = 0xFF0001;           // 显示InputView
    public static final int MSG_HIDE_INPUTVIEW = 0xFF0004;           // 隐藏InputView
    public static final int MSG_HIDE_INITVIEW = 0xFF0002;            // 隐藏InitView
    public static final int MSG_EXIT_APP = 0xFF0003;             // 退出应用
    public static final int MSG_RESTART_APP = 0xFF0005;           // 重启应用
    public static final int MSG_BACK = 0xFF2000;             // 设置键盘回退按钮
    public static final int MSG_SDK_BACK = 0xFF2001;         // SDK返回key
    public static final int MSG_PAUSE = 0xFF0006;             // 游戏暂停
    public static final int MSG_RESUME = 0xFF0007;            // 游戏恢复
    public static final int MSG_IME_CHANGED = 0xFF0008;          // 输入法高度变化

    public static final int MSG_PAYMENT = 0xFF0009;
    public static final int MSG_ROLEINFO = 0xFF000A;
    public static final int MSG_FRIENDINFO = 0xFF000C;
    public static final int MSG_MYINFO = 0xFF0012;
    public static final int MSG_SNAPSHOT = 0xFF000B;
    public static final int MSG_SHARE_GAME_FRIEND = 0xFE0000;
    public static final int MSG_SHARE_ALL_FRIEND = 0xFE0001;
    public static final int MSG_SHARE_PHOTO_FRIEND = 0xFE0002;

    // 游戏启动
    public static final int MSG_LAUNCH = 0xFF000D;
    // 拉取好友信息
    public static final int MSG_RETRIEVE_TFRIEND = 0xFF000E;
    // 拉取我的信息
    public static final int MSG_RETRIEVE_MYINFO = 0xFF0013;
    // 支付返回
    public static final int MSG_PAYMENT_RETURN = 0xFF0011;
    // 不支持显卡
    public static final int MSG_NOT_SUPPORT = 0xFF0010;
    // 移除Splash
    public static final int MSG_LEAVE_SPLASH = 0xFF000F;
    // 打开网页
    public static final int MSG_OPENURL = 0xFF0014;
    // 开启视频窗口
    public static final int MSG_VIDEO_START = 0xFF0015;
    // 从网络地址上获取头像
    public static final int MSG_DL_MYPIC = 0xFF0016;
    // 从网络地址上获取好友头像
    public static final int MSG_DL_FRIENDPIC = 0xFF0017;
    // SafeSdk 同步
    public static final int MSG_SAFESDK_C2S = 0xFF0019;
    public static final int MSG_SAFESDK_S2C = 0xFF001A;
    // 退出game view，返回init view
    public static final int MSG_GAMEVIEW_EXIT = 0xFF001B;
    public static final int MSG_LEAVE_CG = 0xFF001C;
    // 显示异常信息片段
    public static final int MSG_SHOW_EXCEPTION = 0xFF001D;

    public static final int MSG_DL_COMPLETE = 0xFF0018;

    // 截图拷贝
    public static final int MSG_SNAP_SHOT_COPY = 0xFF0020;
    public static final int MSG_JOINPUB = 0xFF001F;
    public static final int MSG_PUSH_SERVICE = 0xFF0021;
    public static final int MSG_REFRESH_TOKEN = 0xFF001E;
    // 重新拉取Announcement
    public static final int MSG_RE_GET_ANNOUNCEMENT= 0xFF0026;
    public static final int MSG_RE_GET_ANNOUNCEMENT_DONE = 0xFF0022;
    // 重新拉取ServeList
    public static final int MSG_RE_GET_SERVERLIST = 0xFF0027;
    public static final int MSG_RE_GET_SERVERLIST_DONE = 0xFF0023;
    public static final int MSG_SHARE_SNAPSHOT = 0xFF0024;
    public static final int MSG_SHARE_TASKID = 0xFF0025;
    public static final int MSG_SHARE_TITLEANDCONTENT = 0xFF002A;
    public static final int MSG_SHARE_QRIMAGE = 0xFF002B;
    public static final int MSG_SDK_LOGOUT_SUCCESS = 0xFF0028;
    public static final int MSG_SET_SCREEN_BRIGHTNESS = 0xFF0029;
    public static final int MSG_VOICE_RECORD_CREATED = 0xFF002A;
    public static final int MSG_PLAY_VOICE_FINISH = 0xFF002F;
    public static final int MSG_PLAY_VOICE_START = 0xFF0030;
    public static final int MSG_PLAY_VOICE_ERROR = 0xFF0031;


    //-网络环境相关的
    public static final int NETWORK_TYPE_UNKNOW = 0;
    /**
     * Codes returned by getNetworkType and getCurrentNetworkStatus. An active network that matches
     * none of the Wi-Fi or listed mobile cases reports NETWORK_TYPE_UNKNOW.
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;

    //-分享方式选择
    public static final int SHARE_DEFAULT = 0;
    /**
     * Decides what copySnapShot does with the next finished screenshot. SHARE_DEFAULT copies the
     * file into the rxjh folder; the other two modes hand it to the share SDK.
     */
    public static final int SHARE_IMAGEANDTEXT = 1; // 普通分享
    public static final int SHARE_QRIMAGE = 2; // 二维码分享

    /**
     * Key under which both the crash callback and ShowException attach the Lua error stack to
     * crash reports.
     */
    private static final String TAG_LUA_STACK = "luaStack";

    /**
     * While false, LaunchGameBySDK enters the game as soon as the login data arrives.
     */
    static boolean SDEBUGMODE = false;

    /**
     * Created in onCreate. Most static senders call sendMessage on it without a null check, so
     * they must not run before the first onCreate.
     */
    public static Handler sHandlerMain = null;
    /**
     * Starts as SDK_START_NULL. onCreate overwrites it from the launching intent, and RestartApp
     * overwrites it with the relogin mode.
     */
    protected int mStartIntent = SDK_START_NULL;
    private SplashView mSplashView;
    private InitresView mInitresView;
    private GameView mGameView;

    /**
     * Set in onStop only when no process of this package is in the foreground; onResume reads it
     * to show the user center's pause page.
     */
    private boolean mbAppBackground = false;
    private ClipboardManager mClipBoard = null;
    /**
     * A static weak handle, so copyToClipboard and pasteFromClipboard can reach the clipboard
     * without an instance; both treat a cleared reference as no clipboard.
     */
    static WeakReference<ClipboardManager> sClipBoardWRef;

    protected SystemInfo mSysInfo = null;
    private BroadcastReceiver mBatteryReceiver = null, mNetworkReceiver = null;
    /**
     * Starts at 0; dumpProcessMemory adds the per-process memory breakdown only when this is above
     * zero.
     */
    private int processID = 0;

    private static boolean stopRecord = false;

    /**
     * Puts the window into full-screen mode with the navigation bar hidden. On KitKat and later
     * the sticky immersive flag lets a swipe show the bars briefly before they hide again; older
     * versions only get low-profile dimming. onWindowFocusChanged reapplies the flags because the
     * system can clear them when focus is lost.
     */
    public void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // The boolean argument plays no part in the result; the count is that of the list
        // currently held in sServerList.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * reGetServerList replaces the whole list only after a complete download parses, so the
     * getters read either the old list or the new one, never a partly filled one.
     */
    static ServerList sServerList = new ServerList();
    /**
     * The last complete announcement body that reGetAnnouncement fetched; it starts empty.
     */
    static String sAnnouncement="";

    private static boolean sYayaChatLoginOK = false;
    private static String mRoomId="";

    private FrameLayout mMainView;
    /**
     * The first MainActivity created in this process; later instances do not replace it. Static
     * helpers use it as their Context and for window, settings and battery access, so they throw
     * NullPointerException before any onCreate.
     */
    static MainActivity instanceTest = null;

    // Nickname & userId
    static TreeMap<String, String> loginData = null;
    /**
     * The static loginData is written and read through setLoginData and getLoginData. This flag
     * records that non-null data was staged, and the SDKMSG_STARTGAME branch clears it.
     */
    static boolean loginDataFlag = false;

    // MSDK操作对象
    public static MsdkProxy mSDK = null;

    /**
     * The last role pushed in through GetRoleInfo.
     */
    private GameRole mGameRole;

    //share的临时变量
    private static boolean sSupportShare = false;
    /**
     * Text for the next image-and-text share. shareScreenSnapShotAndText stores it and
     * onShareScreenSnapShotAndText reads it.
     */
    private static String sShareText = "";
    /**
     * The share mode armed for the next screenshot. copySnapShot resets it to SHARE_DEFAULT when
     * it hands a snapshot to a share, so one arming covers one screenshot.
     */
    private static int sIsShare = SHARE_DEFAULT;

    /**
     * QR share settings. shareScreenSnapshotWithQRCode writes them and
     * onShareScreenSnapshotWithQRCode consumes them; the offsets are scaled by the image size
     * there, and the colour is stored as separate 0..255 channels.
     */
    private static String qrShareTaskID = "";
    private static int qrSize = 0;
    private static float qrOffsetX = 0;
    private static float qrOffsetY = 0;
    private static int qrRed = 0;
    private static int qrGreen = 0;
    private static int qrBlue = 0;
    private static boolean qrIsShowBg = false;

    public MainActivity() {}

    // 校验签名是否正确
    private boolean checkSignature(){
        // Finds this app among the installed packages with their signatures, parses the first
        // signing certificate as X.509 and logs its details. It returns true only when the public
        // key's string form contains a fixed hex fragment and the serial number equals a fixed
        // decimal value. A missing package, an empty signature array, a null first entry or a
        // certificate parse error all give false.
        PackageManager pm = this.getPackageManager();
        String appName = this.getPackageName();

        // 获取安装签名
        List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        PackageInfo toCheckPkg = null;
        // Scans the full installed-package list and stops at the first entry whose name equals
        // this package.
        for (PackageInfo pkg:pkgs){
            if (pkg.packageName.equals(appName)){
                toCheckPkg = pkg;
                break;
            }
        }

        if (toCheckPkg == null){
            return false;
        }

        Signature[] sigs = toCheckPkg.signatures;
        if (sigs.length == 0){
            return false;
        }

        if (sigs[0] == null){
            return false;
        }

        byte[] bytes = sigs[0].toByteArray();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            X509Certificate cert = (X509Certificate)cf.generateCertificate(bis);
            String signName  = cert.getSigAlgName();
            String pubKey    = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            Log.i(GameView.TAG, "signName:" + signName);
            Log.i(GameView.TAG, "pubKey:" + pubKey);
            Log.i(GameView.TAG, "signNumber:" + signNumber);
            Log.i(GameView.TAG, "subjectDN:" + cert.getSubjectDN().toString());

            // 判断公钥是否正确
            if ( pubKey.contains("8724d7b6be4cd94438687b38ce4b323909c6f34f3f9be722a2077197509c6b6cae3f4c75c2c6d37c01a6de9e8f96146968677302f6770afd03c48cfb4bf43a6c452053773e5ab2fb2588b05e6d1ea5c14b55e1a5168022815c038a7e694bf2a469deb0c346275cac1819b1d6ec2afe1e5bf25afd59c344759c83ea97128b8232c2c39d344e529714614b5669dad314ed3cd66c80ff83761fdda973d61f40b04e8f7848f668e48d014b114f012e7daef7a7e028d14ecf2c0dea42a76e83ddcbc8347733296c69346eed9c1be3df95f934c24927069fb846bb78cdb4ff7ede2840c12dd61a68c7b581cfed708c7279581afac74cfa1b329c8eba50aa21869883d1") &&
                    signNumber.equals("76993707")){
                Log.i(GameView.TAG, "Signature match.");
                return true;
            } else {
                Log.i(GameView.TAG, "Signature mismatch.");
                return false;
            }
        } catch (CertificateException e){
            e.printStackTrace();
        }

        return false;
    }


    // 轴事件处理会通过MotionEvent来进行传递
    @Override
    public boolean dispatchGenericMotionEvent( MotionEvent event) {
        // =============================================
        // 轴事件处理在此

        if ( event.getActionMasked() == MotionEvent.ACTION_MOVE &&
                ((event.getSource() & InputDevice.SOURCE_DPAD ) == InputDevice.SOURCE_DPAD ||
                        (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK )  ) {

            // Reached only for ACTION_MOVE events from a DPAD or joystick source. Hat values are
            // read first because a hat press arrives as a motion event too.
            final float x1 = event.getAxisValue(MotionEvent.AXIS_HAT_X);
            final float y1 = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // Any non-zero hat axis is left to the default dispatch, and only the stick position
            // goes to the engine. Float.compare is used so that -0.0 also counts as non-zero.
            if ( Float.compare( x1, 0.0f) != 0 || Float.compare(y1,0.0f) != 0 ) {
                return super.dispatchGenericMotionEvent(event);
            }

            // For joystick events getX and getY return the X and Y stick axes, which range from -1
            // to 1, not screen pixels.
            final float lstickx = event.getX();
            final float lsticky = event.getY();

            // The event is consumed (true) even when no game view exists and runOnGLThread drops
            // the runnable.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ModMudEngine.onJoyStickEvent(lstickx, lsticky);
                }
            });
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    // 绑定按键事件

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Forwards every key event's action and key code to the engine, including BACK, and still
        // passes it on to the default dispatch, so onKeyDown below also runs for key-downs.
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        runOnGLThread( new Runnable(){
            @Override
            public void run() {
                ModMudEngine.onJoyKeyEvent(action,keyCode);
            }
        });

        return super.dispatchKeyEvent( event) ;
    }


    /**
     * The order of steps matters. Crash reporting starts first so failures during SDK setup are
     * captured with the Lua stack. mSDK must exist before the manifest block, which formats the
     * announce URL with the game id. The window features must be requested before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

	    Log.i(GameView.TAG, "MainActivity onCreate: " + Thread.currentThread().getId());
        super.onCreate(savedInstanceState);

	    // Only the first instance is recorded; a recreated activity keeps using the first one
	    // through the static helpers.
	    if (instanceTest == null)
	    {
			instanceTest = this;
	    }

        // Bugly 错误报告的接口对接
        onRoleBreakPoint("Game_InitBugly","");
        // The two breakpoints around the crash-report setup run before mSDK is assigned on first
        // launch, so onRoleBreakPoint sends them through MsdkProxy.BreakPointFunctionTwo.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // On each crash the reporter asks for extra data. This callback returns the engine's
        // current Lua error stack under the luaStack key.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                String luaErrorStack = ModMudEngine.getErrorLuaStack();
                Map<String,String> lExtras = new TreeMap<>();
                lExtras.put(TAG_LUA_STACK, luaErrorStack);
                return lExtras;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), strategy);
        onRoleBreakPoint("Game_InitBugly_End","");

        // MSDK最先初始化
        mSDK = new MsdkProxy( this );
        // From here on, onRoleBreakPoint goes to the SDK instance once hasInited reports true.
        mSDK.Init();


        // 初始化Handler
        mHandler = new MsgHandler( this );

        // instanceTest is already set, so dumpProcessMemory can use it; processID is still 0, so
        // only the JVM figures are logged.
        dumpProcessMemory("MainActivity onCreate: " + Thread.currentThread().getId());
        dumpProcessMemory("MainActivity After MSDK Init");

        // Get Start Intent
        try {
            // Reads the start mode from the int extra intent. A missing key gives 0, which, like
            // an explicit 0, becomes SDK_START_LOGIN. For example, no extras gives 5, and intent=6
            // keeps SDK_START_SWITCH. Any exception also falls back to login.
            Bundle bundle = getIntent().getExtras();
            if ( bundle != null ) {
                mStartIntent = bundle.getInt("intent");
                if (mStartIntent == SDK_START_INVALID) {
                    mStartIntent = SDK_START_LOGIN;
                }
                Log.i(GameView.TAG, "MainActivity.onCreate: mSDKStartIntent=" + mStartIntent);
            } else {
                Log.i(GameView.TAG, "MainActivity.onCreate: No bundle.");
                mStartIntent = SDK_START_LOGIN;
            }

        } catch ( Exception e ) {
            mStartIntent = SDK_START_LOGIN;
        }

        // Clears any notification that this app posted with id 0.
        NotificationManager mgr = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(0);

        // Must come before setContentView, which runs at the end of onCreate; requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //-全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置屏幕总是横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        try {
            // Copies the manifest metadata into GlobalSettings. Missing getString keys give null,
            // and missing getInt or getBoolean keys give 0 or false. An exception such as a null
            // metaData, or a null announceUrl format, aborts the rest of the block, so later
            // settings keep their defaults and only a log line remains.
            ApplicationInfo appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);


            GlobalSettings.yunva_apiId = String.valueOf(appi.metaData.getInt("YUNVA_AppId"));
            GlobalSettings.mAssertServer = appi.metaData.getString("operator.assertserver.ip");
            GlobalSettings.mAssertPort = appi.metaData.getInt("operator.assertserver.port");
            GlobalSettings.mChannel = appi.metaData.getString("operator.name");
            GlobalSettings.mInnerVersion = appi.metaData.getInt("operator.inner.version");

            GlobalSettings.mCdnServer = appi.metaData.getString("operator.updateserver.ip");
            GlobalSettings.mCdnServer1 = appi.metaData.getString("operator.updateserver.ip1");
            GlobalSettings.mCdnServer2 = appi.metaData.getString("operator.updateserver.ip2");
            GlobalSettings.mCdnServer3 = appi.metaData.getString("operator.updateserver.ip3");
            // Builds a path of the form /dir/channel/. For example, dir res and name ch give
            // /res/ch/; the kdist path below swaps the channel for kdist.
            GlobalSettings.mCdnDir = "/" + appi.metaData.getString("operator.updateserver.dir" ) + "/" + appi.metaData.getString("operator.name") + "/";
            GlobalSettings.mCdnKdistDir = "/" + appi.metaData.getString("operator.updateserver.dir" ) + "/" + "kdist" + "/";
            GlobalSettings.mCdnPort = appi.metaData.getInt("operator.updateserver.port");

            GlobalSettings.mCfgServer = appi.metaData.getString("operator.cfgserver.ip");
            GlobalSettings.mCfgServer1 = appi.metaData.getString("operator.cfgserver.ip1");
            GlobalSettings.mCfgServer2 = appi.metaData.getString("operator.cfgserver.ip2");
            GlobalSettings.mCfgServer3 = appi.metaData.getString("operator.cfgserver.ip3");
            GlobalSettings.mCfgDir = "/" + appi.metaData.getString("operator.cfgserver.dir") + "/";
            GlobalSettings.mCfgPort = appi.metaData.getInt("operator.cfgserver.port");

            // announceUrl is a format string whose first placeholder receives the SDK game id.
            GlobalSettings.mAnnounceUrl = String.format(appi.metaData.getString("announceUrl"), mSDK.getGameId());
            GlobalSettings.mUseAnnounceUrl = appi.metaData.getBoolean("useAnnounceUrl");

            GlobalSettings.mHttpsAssertPort = appi.metaData.getInt("operator.assertserver.https.port");
            GlobalSettings.mHttpsCdnPort = appi.metaData.getInt("operator.updateserver.https.port");
            GlobalSettings.mHttpsCfgPort = appi.metaData.getInt("operator.cfgserver.https.port");

            GlobalSettings.mUseHttps = appi.metaData.getBoolean("useHttps");
            GlobalSettings.RClassName = getPackageName() + ".R$";
        } catch (Exception ex) {
            Log.e(GameView.TAG, ex.toString());
        }

        //---获取Application信息
        try {
            PackageManager pm = this.getPackageManager();
            String pkName = this.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkName, 0);
            // Builds a label such as "  Version 1.2_34(56) Model: X OS: 9" from versionName,
            // versionCode, the inner version read above, the device model and the release. A
            // failure leaves the previous value.
            GlobalSettings.mAndroidVersion = "  Version " + pkgInfo.versionName + "_" + pkgInfo.versionCode + "(" + GlobalSettings.mInnerVersion +") " +
                    "Model: " + android.os.Build.MODEL +
                    " OS: " + Build.VERSION.RELEASE;

        } catch (Exception ex) {
        }

        // Share support is reported later, in the init callback; getSupportShare returns 0 until
        // then.
        initLTShareSDK();

        // Created after the SDK and metadata setup; senders that check sHandlerMain for null skip
        // their message until now.
        sHandlerMain = new MainHandler(MainActivity.this);

        // initialize clipboard
        mClipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The weak reference points at the manager stored in mClipBoard, which keeps it reachable
        // while this activity lives.
        sClipBoardWRef = new WeakReference<ClipboardManager>(mClipBoard);

  		// The root layout starts with only the splash. LeaveSplashView later removes the splash
  		// and adds the init view, and LaunchGame adds the game view at index 0.
  		mMainView = new MainLayout(this);
  		mSplashView = new SplashView(this);
  		mMainView.addView(mSplashView.getView());
  		setContentView(mMainView);
        hideNavigationBar();
        onRoleBreakPoint("Game_MainActivity_Create_end","");
    }

    /**
     * Starts the share SDK asynchronously. sSupportShare is updated only in complete; a failure
     * leaves it false, so getSupportShare keeps returning 0.
     */
    private void initLTShareSDK() {
        LtsSdkInterface.getInstance().init(this, new InitListener(){
            @Override
            public void complete(int type, String msg){
                sSupportShare = LtsSdkInterface.getInstance().isSupportShare();
                Log.i(GameView.TAG, "code=" + type + " msg" + msg);
                Log.i(GameView.TAG, "ShareSDKInitOK?" + sSupportShare);
            }

            // A failed init is ignored and leaves sSupportShare false.
            @Override
            public void fail(int type, String msg) {
            }
        });
    }

    /**
     * Runs when LeaveSplashView builds the first init view. It resets the pay flag, starts the
     * engine network with the current channel and inner version, samples the hardware, initialises
     * Cocos2dxHelper and registers the battery and network receivers. GameViewExit does not call
     * it again, so the receivers are registered only once.
     */
    private void OnBeforeInitresView() {
        if (sPayState != null)
            sPayState = false;

        // Called only for its logging of build fields; the returned id is discarded.
        MainActivity.getDeviceID();

        onRoleBreakPoint("Game_ModMud_Init", "");
        ModMudEngine.initNetwork();
        ModMudEngine.setClientVersion(GetmChannel(), GlobalSettings.mInnerVersion);
        onRoleBreakPoint("Game_ModMud_Init_End", "");

        mSysInfo = new SystemInfo();
        mSysInfo.GetSystemInfo();

        Log.i(GameView.TAG, "CpuNum = " + mSysInfo.mCpuNum + "; CpuFreqz = " + mSysInfo.mCpuFreqMHz + " MHz; MemTotal = " + mSysInfo.mMemTotalMB + " MB");

        onRoleBreakPoint("Game_Cocos2d_Init", "");
        Cocos2dxHelper.init(this);
        onRoleBreakPoint("Game_Cocos2d_Init_End", "");
        // Both receivers are registered here together; onDestroy relies on this and checks only
        // mBatteryReceiver before it unregisters both.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BatteryBroadcastReceiver();
        this.registerReceiver( mBatteryReceiver, filter );
        mNetworkReceiver = new NetworkBoradCastReceiver();
        this.registerReceiver( mNetworkReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
    }

    /**
     * Set when the user is sent to the system settings page, so the next onResume rechecks the
     * permissions once and clears it.
     */
    private boolean misRequirePermission = false;

    /**
     * Returns false at the first permission that is denied. Before Android 6.0 permissions are
     * granted at install, so the answer is always true there, as it is for an empty array.
     */
    public boolean hasPermissions(String[] REQUIRED_SDK_PERMISSIONS) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String s:REQUIRED_SDK_PERMISSIONS)
            {
                if ( ContextCompat.checkSelfPermission(this,
                        s) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }

            }
            return true;
        }
        return true;
    }

    /**
     * Request code that the onRequestPermissionsResult switch matches; any other code goes to the
     * default handling.
     */
    public final static int REQUEST_CODE_PERMISSIONS = 123;
    /**
     * Counts the entries that are not PERMISSION_GRANTED and, when none are, tells the SDK that
     * permissions were granted. An empty results array also counts 0 and takes that path.
     */
    private int CheckPermissions( String[] permissions, int[] grantResults )
    {
        int deniedCount = 0;
        for ( int i = 0; i < grantResults.length; i++ ) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                ++deniedCount;
        }

        // The false argument matches the call in onResume after a settings round trip.
        if ( deniedCount == 0 ) {
            mSDK.onGrantedPermissions(false);
        }
        return deniedCount;
    }

    /**
     * Raises misRequirePermission before leaving, so that returning from the app-details screen
     * triggers a recheck in onResume.
     */
    private void startAppSettings() {
        misRequirePermission = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * The dialog offered when a permission was denied with "don't ask again". Continue opens the
     * app-settings screen, Exit finishes the activity. Touches outside do not dismiss it.
     */
    private void showPermissionsAlert() {
        AlertDialog.Builder permAlert = new AlertDialog.Builder(this);
        permAlert.setMessage( GlobalSettings.GetResID("string", "permissions_alert") )
                .setPositiveButton( GlobalSettings.GetResID("string", "btn_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        startAppSettings();
                    }
                })
                .setNegativeButton( GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        MainActivity.this.finish();
                    }
                });
        AlertDialog alert = permAlert.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Runs after a runtime permission request. With nothing denied it returns after
     * CheckPermissions has told the SDK. Otherwise it chooses between the settings dialog and a
     * retry dialog.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        Log.i(GameView.TAG, "onRequestPermissionsResult.");
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                int deniedCount = CheckPermissions( permissions, grantResults );

                if ( deniedCount > 0 ) {

                    // Sized to the denied count. When the loop breaks early the array stays partly
                    // filled, but then only showPermissionsAlert runs; the retry path is taken
                    // only when the loop has finished and every slot is filled.
                    String[] deniedPermissions = new String[deniedCount];
                    int index = 0, bExit = 0;

                    for ( int i = 0; i < grantResults.length; i++ ) {
                        if ( grantResults[i] != PackageManager.PERMISSION_GRANTED ) {
                            deniedPermissions[index++] = permissions[i];
                            // User select Don't Ask Again
                            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, permissions[i] ) == false ) {
                                // A denied permission for which no rationale may be shown can only
                                // be granted from the settings screen, so one such permission is
                                // enough to pick that dialog.
                                bExit = 1;
                                break;
                            }
                        }
                    }

                    // Example: camera denied once gives the retry dialog. Storage denied with
                    // "don't ask again" gives the settings dialog, even if other permissions were
                    // also denied.
                    if ( bExit == 1 ) {
                        showPermissionsAlert();
                    } else {
                        // Retry asks the SDK again for the denied subset only; Exit finishes the
                        // activity. This dialog also ignores outside touches.
                        AlertDialog.Builder permAlert1 = new AlertDialog.Builder(this);
                        permAlert1.setMessage(GlobalSettings.GetResID("string", "permissions_alert1"))
                                .setPositiveButton( GlobalSettings.GetResID("string", "btn_retry"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick( DialogInterface dialogInterface, int i ) {
                                        // Retry
                                        mSDK.ConfirmPermission( deniedPermissions );
                                    }
                                })
                                .setNegativeButton( GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick( DialogInterface dialogInterface, int i ) {
                                        MainActivity.this.finish();
                                    }
                                });
                        AlertDialog alert1 = permAlert1.create();
                        alert1.setCanceledOnTouchOutside(false);
                        alert1.show();
                    }

                }
                break;
            }
            default: {
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
            }
        }
    }

    /**
     * Reapplies the immersive flags each time the window regains focus, for example after a dialog
     * or the system settings screen.
     */
    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );
        if ( hasFocus ) {
            hideNavigationBar();
        }
    }

    // 通过API来获取当前电池电量信息
    public static int getBatteryLevel() {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything. Needs instanceTest, so it cannot be called before onCreate.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = instanceTest.getApplicationContext().registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percentage uses integer division. For example, level 3 on scale 5 gives 300/5 = 60,
        // and level 45 on scale 100 gives 45; a missing level counts as 0.
        int percent = (100 * level)/scale;
        return percent;
    }

    // 是否正在充电
    public static boolean getBatteryConnectState() {
        // Also reads the sticky battery broadcast through instanceTest.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = instanceTest.registerReceiver(null, intentFilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only BATTERY_STATUS_CHARGING counts; a full battery or a missing status (-1) reads as
        // not charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        return isCharging;
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset. Any exception yields the
     * empty string.
     */
    public static String Md5sum(String strSrc) {
        try {
            // The digest is always 16 bytes, so the result has 32 lowercase hex digits.
            byte bt[] = strSrc.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bt);
            byte[] md5digest = md.digest();
            StringBuilder sb=new StringBuilder();
            for (byte b : md5digest) {
            	// Masks with 0xff so a negative byte such as -1 prints as ff and not as a
            	// sign-extended value; %02x pads 0x0f to 0f.
            	sb.append(String.format("%02x", b&0xff));
            }
            return sb.toString();
        }
        catch ( Exception e) {
            return "";
        }
    }

    /**
     * Sends a one-off activation report on a new background thread, so the caller never blocks.
     * The steps are: hash the lowercased IMEI, stamp the time in seconds, sign the query with MD5,
     * XOR and Base64 the signed data, then issue a GET to the conversion endpoint. Success and
     * failure are only logged.
     */
    public void Report2GDT() {
        Runnable r = new Runnable() {
            // XORs each byte of the source with the key bytes, cycling through the key. With a
            // 3-byte key, source bytes 0, 1 and 2 use key bytes 0, 1 and 2, and byte 3 uses key
            // byte 0 again. Null or empty input gives the empty string.
            private String simple_xor( String sstr, String str_key ) {

                if ( sstr == null || str_key == null || sstr.isEmpty() || str_key.isEmpty() ) {
                    return "";
                }

                byte[] tmp_str = sstr.getBytes();
                byte[] key = str_key.getBytes();

                byte[] out_str = new byte[tmp_str.length];
                int key_index = 0;

                for ( int i = 0; i < tmp_str.length; i++ ) {
                    // key_index is advanced, then wrapped by the modulo, so it stays in
                    // 0..key.length-1 for the next byte.
                    out_str[i] = (byte)(tmp_str[i] ^ key[key_index++]);
                    key_index = key_index % key.length;
                }

                try {
                    // The XORed bytes are turned back into a String here, and run() then takes
                    // getBytes() of it before the Base64 step.
                    return new String(out_str, "UTF-8");
                } catch ( Exception ex ) {
                    return "";
                }
            }
            public void run() {

                // Do network action in this function
                HttpURLConnection conn = null;
                InputStream is = null;

                try {
                    // Without an IMEI there is nothing to hash, so no request is made.
                    if (IMEI == null || IMEI.isEmpty()) {
                        return;
                    }
                    // 1. Get IMEI
                    String lIMEI = IMEI.toLowerCase();
                    Log.i(GameView.TAG, "GDT IMEI:" + lIMEI);

                    // 2. Get MUID
                    String muid = Md5sum(lIMEI);
                    // muid is the 32-digit lowercase hex MD5 of the lowercased IMEI.
                    Log.i(GameView.TAG, "GDT muid:" + muid);

                    // 3. Secs
                    long unixLong = new Date().getTime() / 1000;
                    // Seconds since the epoch: the millisecond time divided by 1000.
                    String convTime = String.valueOf(unixLong);

                    // Both values are URL-encoded before they go into the query.
                    String queryString = "muid=" + URLEncoder.encode(muid, "UTF-8") + "&conv_time=" + URLEncoder.encode(convTime, "UTF-8");
                    Log.i(GameView.TAG, "GDT queryString:" + queryString);

                    // 4. Generate Page
                    String page = "http://t.gdt.qq.com/conv/app/" + "YOUR_GDT_APP_ID" + "/conv?" + queryString;
                    Log.i(GameView.TAG, "GDT page:" + page);

                    // 5. 计算签名
                    String encode_page = URLEncoder.encode(page, "UTF-8");
                    Log.i(GameView.TAG, "GDT encode_page:" + encode_page);

                    // The string to sign is the app key, then &GET&, then the URL-encoded page
                    // URL. Its MD5 becomes the sign parameter.
                    String property = "YOUR_GDT_APP_KEY" + "&GET&" + encode_page;

                    String signature = Md5sum(property);
                    Log.i(GameView.TAG, "GDT signature:" + signature);


                    // The signature is appended to the same query that went into the page URL, so
                    // the server can rebuild the signed string.
                    String base_data = queryString + "&" + "sign=" + URLEncoder.encode(signature, "UTF-8");
                    Log.i(GameView.TAG, "GDT base_data:" + base_data);

                    // Base64.DEFAULT breaks lines every 76 characters, which is why newlines are
                    // stripped on the next line before the value goes into the URL.
                    base_data = new String(Base64.encode(simple_xor(base_data, "YOUR_GDT_BASE_KEY").getBytes(), Base64.DEFAULT), "UTF-8");
                    base_data = base_data.replaceAll("\n", "");
                    Log.i(GameView.TAG, "GDT data:" + base_data);

                    String url = "http://t.gdt.qq.com/conv/app/" + "YOUR_GDT_APP_ID" + "/conv?";
                    String params = "v=" + URLEncoder.encode(base_data, "UTF-8") +
                            "&conv_type=MOBILEAPP_ACTIVITE&app_type=" + "ANDROID" + "&advertiser_id=" + "YOUR_ADVERTISER_ID";
                    url = url + params;
                    Log.i( GameView.TAG, "GDT URL: " + url );

                    // Connect to the URL
                    URL emUrl = new URL(url);
                    // Ten seconds to connect and twenty to read. An HTTP error status makes
                    // getInputStream throw, and the catch below logs it like any other failure.
                    conn = (HttpURLConnection) emUrl.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    conn.setRequestProperty("RANGE", "bytes=0-");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // getContentLength returns -1 when the server sends no length. The read loop
                    // then never meets it and reads until the stream ends.
                    int contentLength = conn.getContentLength();

                    // check the status code
                    int respCode = conn.getResponseCode();
                    // Only 404 is turned into an explicit exception here.
                    if ( respCode == 404 )
                        throw new Exception("404 Error!");

                    // Get the input stream
                    is = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int curLen = 0, totalLen = 0;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads 4 KB chunks until the stream ends, a read returns 0, or the total
                    // reaches the announced length.
                    do {
                        curLen = is.read( buffer, 0, buffer.length );
                        if ( curLen == 0 || curLen == -1) break;
                        totalLen += curLen;
                        byteArrayOutputStream.write( buffer, 0, curLen );
                    } while ( totalLen != contentLength );

                    // The body is decoded with the platform charset and only logged.
                    String responseContent = new String( byteArrayOutputStream.toByteArray() );
                    Log.i(GameView.TAG, "Report GDT response " + responseContent);

                } catch (Exception e) {
                    Log.i(GameView.TAG, "Report GDT failed. " + e.toString() );
                } finally {
                    try {
                        if (is != null)
                            is.close();

                        if (conn != null)
                            conn.disconnect();
                    } catch (Exception e3) {
                    }
                }
            }
        };
        // A plain thread with no handle kept, so the report cannot be cancelled or awaited.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Works in two phases. The first call removes the splash and starts the SDK permission check.
     * A later call, with the splash gone and no init view, runs OnBeforeInitresView and adds the
     * init view. Further calls do nothing.
     */
    public void LeaveSplashView() {
        Log.i(GameView.TAG, "LeaveSplashView entered.");
        if ( mSplashView != null ) {
            Log.i(GameView.TAG, "remove SplashView, add AnnounceView");
            // The splash view is removed before destroy() runs, and the field is nulled so the
            // next call takes the other branch.
            mMainView.removeView(mSplashView.getView());
            mSplashView.destroy();
            mSplashView = null;

            // Check the permission
            mSDK.CheckPermission();
        } else {
            // Guards against building a second init view when the message arrives more than once.
            if ( mInitresView == null ) {
                Log.i(GameView.TAG, "add InitresView");
                OnBeforeInitresView();
                mInitresView = new InitresView(this);
                // Index 0 puts the init view at the bottom of the stack; the game view is later
                // inserted below it in the same way.
                mMainView.addView(mInitresView.getView(), 0);
            }
        }
    }

    /**
     * Decodes an image from the APK assets. It returns null when the file cannot be opened or the
     * data is not a decodable bitmap.
     */
    public Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * The same as the asset loader, but for a file path on storage; null on IOException or
     * undecodable data.
     */
    public Bitmap getImageFromSDCardFile(String fileName) {
        Bitmap bmp = null;
        try {
            InputStream instream = new BufferedInputStream(new FileInputStream(fileName));
            bmp = BitmapFactory.decodeStream(instream);
            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list counts as background.
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        	// Matches by process name, so processes with a suffix such as :remote do not count.
        	if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Results go to both SDKs; the share SDK is called even when mSDK is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( mSDK != null ) mSDK.onActivityResult( requestCode, resultCode, data );
        LtsSdkInterface.getInstance().onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent( data );
        if ( mSDK != null ) mSDK.onNewIntent( data );
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ( mSDK != null ) mSDK.onStart();
    }

    /**
     * Each lifecycle forward below checks mSDK, since these callbacks can run while it is unset.
     */
    @Override
	protected void onStop() {
        Log.i(GameView.TAG, "Activity OnStop");
		super.onStop();
        if ( mSDK != null ) mSDK.onStop();
        // When another activity of this app covers this one, the process is still foreground, so
        // the background flag stays false.
        if (!isAppOnForeground())
			mbAppBackground = true;
	}

    /**
     * The game view is told to pause, with the pay flag in arg1, and the user center is hidden;
     * onResume undoes both.
     */
    @Override
    protected void onPause() {
        Log.i(GameView.TAG, "Activity OnPause");
        super.onPause();
        if ( mSDK != null ) mSDK.onPause();
        if (GameView.sHandlerGameView != null) {
            Message msg = new Message();
            msg.what = MSG_PAUSE;
            // arg1 is 1 while a payment is in progress and 0 otherwise.
            msg.arg1 = sPayState ? 1 : 0;
            GameView.sHandlerGameView.sendMessage(msg);
        }
        // Hidden here and shown again in onResume.
        if (mUserCenter != null)
            mUserCenter.hide();
    }

    @Override
    protected void onRestart() {
        Log.i(GameView.TAG, "Activity onRestart");
        super.onRestart();
        if ( mSDK != null ) mSDK.onRestart();
    }

    // 添加从后台切换到前台时的状态恢复。
    // 1。Check权限。2。Check用户信息
    @Override
    protected void onResume() {
        // Recheck first, then resume the SDK and the game. Only a return from the settings screen
        // triggers the recheck: success reports the grant to the SDK, failure shows the settings
        // dialog again.
        super.onResume();
        Log.i(GameView.TAG, "Activity OnResume");
        // Cleared before the check, so dismissing the dialog and resuming again does not loop.
        if ( misRequirePermission ) {
            misRequirePermission = false;

            if ( hasPermissions( getPermissionStrings() ) ) {
                mSDK.onGrantedPermissions(false);
            }
            else {
                showPermissionsAlert();
            }
        }

        // 放到onResume中处理
        if ( mSDK != null )
            mSDK.onResume();

        if (GameView.sHandlerGameView != null) {
            Message msg = new Message();
            msg.what = MSG_RESUME;
            msg.arg1 = sPayState ? 1 : 0;
            GameView.sHandlerGameView.sendMessage(msg);
        }
        if (mUserCenter != null)
            mUserCenter.show();

        // The pause page is shown only after a real background period, as recorded in onStop.
        if (mbAppBackground && mUserCenter != null) {
            mUserCenter.showPausePage(this);
        }
    }

    /**
     * Tears down in order: SDK, receivers, user center. terminateGame(0) then either asks the game
     * view to exit or finishes and kills the process when there is no game view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mSDK != null ) mSDK.onDestroy();
	    Log.i(GameView.TAG, "Activity OnDestroy");
        // Both receivers are registered together in OnBeforeInitresView, so one null check covers
        // both. If the activity dies before the init view was built, neither is unregistered.
        if ( mBatteryReceiver != null ) {
            unregisterReceiver( mBatteryReceiver );
            unregisterReceiver( mNetworkReceiver );
        }

        if (mUserCenter != null) {
            mUserCenter.hide();
            mUserCenter.destroy();
        }

        // 0 means a plain exit, not a relogin.
        terminateGame(0);
    }

    /**
     * super.onBackPressed runs before the SDK hears of the key.
     */
    @Override
    public void onBackPressed() {
        Log.i(GameView.TAG, "onBackPressed");
        super.onBackPressed();
        if ( mSDK != null ) mSDK.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState( savedInstanceState );
        if ( mSDK != null ) mSDK.onSaveInstanceState( savedInstanceState );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        if ( mSDK != null ) mSDK.onConfigurationChanged( newConfig );
    }

    // 判断是否显示键盘接口
    protected void onLayoutChanged() {
        // Nothing is reported before the game view exists.
        if (mGameView == null)
            return;
        Rect r = new Rect();
        mMainView.getWindowVisibleDisplayFrame(r);
        int showHeight = r.bottom - r.top;
        // The keyboard height is the game view height minus the visible frame height. For example,
        // a 1080-pixel view with 620 pixels visible reports 460; with the keyboard hidden this is
        // about 0.
        int imeHeight = mGameView.getHeight() - showHeight;
        Log.i(GameView.TAG, "IME Height " + imeHeight);

        if ( GameView.sHandlerGameView != null ) {
            Message msg = new Message();
            msg.what = MSG_IME_CHANGED;
            msg.arg1 = imeHeight;
            GameView.sHandlerGameView.sendMessage(msg);
        }
    }

    /**
     * Builds a pipe-separated key=value list: game id, channel, Android id, model, OS release, CPU
     * ABI, screen size and density, core count, memory, network code, model again and MAC address.
     * Every field ends with "|", so the string ends with a trailing bar.
     */
    public String getDeviceInfo() {
		StringBuilder strBld = new StringBuilder();
		// 游戏id
		String gameappid = mSDK.getGameId();
		// 渠道
		String channelID = mSDK.getCurChannel();
		// 设备ID
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = "";
		// deviceID stays empty unless the telephony service exists and an Android id is available;
		// the same lookup runs twice.
		if( (manager!=null) && (GetAndroidId(this)!=null) )
			deviceID = String.valueOf( GetAndroidId(this) );

		strBld.append("gameAppID=")		  .append(gameappid)		.append("|");	//游戏ID
		strBld.append("clientChannel=")   .append(channelID)		.append("|");	//渠道
		strBld.append("deviceID=") 	      .append(deviceID)			.append("|");
		strBld.append("systemHardware=")  .append(Build.MODEL) 		.append("|");
		strBld.append("systemSoftware=")  .append(Build.VERSION.RELEASE) .append("|");
		strBld.append("cpuHardware=")	  .append(Build.CPU_ABI) 	.append("|");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		strBld.append("screenWidth=")	  .append(dm.widthPixels) 	.append("|");
		strBld.append("screenHeight=")    .append(dm.heightPixels)  .append("|");

		strBld.append("density=")			.append(dm.density) .append("|");
		// Can run before OnBeforeInitresView, so the hardware sample is taken on demand and kept
		// for later calls.
		if(null == mSysInfo) {
			mSysInfo = new SystemInfo();
			mSysInfo.GetSystemInfo();
		}
		strBld.append("coreNum=")	  .append(mSysInfo.mCpuNum).append("|");
		strBld.append("memory=")		  .append(mSysInfo.mMemTotalMB).append("|");

        String netCode = String.valueOf(getNetworkType());
        strBld.append("network=")		  .append(netCode).append("|");

		strBld.append("model=")		  .append(Build.MODEL).append("|");

		// Taken from the SDK, so mSDK must be set.
		String mac = mSDK.getMacAddress();
		Log.i(GameView.TAG, "device mac address:" + mac );
		strBld.append("macAddr=")		  .append( mac ).append("|");

		// For example "gameAppID=g|clientChannel=c|deviceID=d|...|macAddr=m|".
		return strBld.toString();
	}


	/**
	 * Maps the active network to one of the NETWORK_TYPE codes. No connectivity service or no
	 * active network gives UNKNOW.
	 */
	private static int getNetworkType() {
		ConnectivityManager connectMgr = (ConnectivityManager) instanceTest.getSystemService(Context.CONNECTIVITY_SERVICE);
		if    (connectMgr == null) {
			return NETWORK_TYPE_UNKNOW;
		}

		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is connected, so offline reports
		// UNKNOW.
		if (info == null) {
			return NETWORK_TYPE_UNKNOW;
		}

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "wifi\ufffd\ufffd");

			return NETWORK_TYPE_WIFI;
		}

		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", String.valueOf(info.getSubtype()));
			// Classifies the mobile subtype: GPRS, EDGE, CDMA, iDEN and 1xRTT give 2; UMTS, EVDO,
			// HSPA variants and eHRPD give 3; LTE gives 4. For example, HSPAP reports 3.
			switch (info.getSubtype()) {
			//2G网络
			case TelephonyManager.NETWORK_TYPE_GPRS
			:
			case TelephonyManager.NETWORK_TYPE_EDGE
			:
			case TelephonyManager.NETWORK_TYPE_CDMA
			:
			case TelephonyManager.NETWORK_TYPE_IDEN
			:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "2G\ufffd\ufffd");

				return NETWORK_TYPE_2G;

			//3G网络
			case TelephonyManager.NETWORK_TYPE_UMTS
			:
			case TelephonyManager.NETWORK_TYPE_EVDO_0
			:
			case TelephonyManager.NETWORK_TYPE_EVDO_A
			:
			case TelephonyManager.NETWORK_TYPE_HSDPA
			:
			case TelephonyManager.NETWORK_TYPE_HSUPA
			:
			case TelephonyManager.NETWORK_TYPE_HSPA
			:
			case TelephonyManager.NETWORK_TYPE_EVDO_B
			:
			case TelephonyManager.NETWORK_TYPE_EHRPD
			:
			case TelephonyManager.NETWORK_TYPE_HSPAP
			:
				Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "3G\ufffd\ufffd");
				return NETWORK_TYPE_3G;

			//4G网络
			case TelephonyManager.NETWORK_TYPE_LTE
			:
				Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "4G\ufffd\ufffd");

				return NETWORK_TYPE_4G;
			// Unlisted subtypes fall out of the switch to the final UNKNOW return.
			default:
				Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0363\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}

		return NETWORK_TYPE_UNKNOW;
	}



    /////////////////////////////////////
    // 本地接口
    public static void triggerShowInputView() {
        // Sends to the game view's handler; with no game view the request is dropped.
        Log.i( GameView.TAG, "MainActivity: triggerShowInputView" );
        if ( GameView.sHandlerGameView != null )
            GameView.sHandlerGameView.sendEmptyMessage( MSG_SHOW_INPUTVIEW );
    }

    public static void triggerHideInputView() {
        Log.i( GameView.TAG, "MainActivity: triggerHideInputView" );
        if ( GameView.sHandlerGameView != null )
            GameView.sHandlerGameView.sendEmptyMessage( MSG_HIDE_INPUTVIEW );
    }

    // 隐藏Init界面
    public static void triggerHideInitView() {
        // One of the static senders that checks sHandlerMain, so it is harmless before onCreate.
        Log.i( GameView.TAG, "MainActivity: triggerHideInitView" );
        if ( sHandlerMain != null )
            sHandlerMain.sendEmptyMessage(MSG_HIDE_INITVIEW);
    }

    // 重启App
    public static void restartApp( boolean switchAccount ) {
        // arg1 1 asks for an account switch (mode 6), and 0 for a plain relogin (mode 5);
        // RestartApp turns it into the terminate call.
        Log.i( GameView.TAG, "MainActivity: restart app" );
        if ( sHandlerMain != null ) {
            Message msg = new Message();
            msg.what = MSG_RESTART_APP;
            msg.arg1 = switchAccount ? 1 : 0;
            sHandlerMain.sendMessage(msg);
        }
    }

    /**
     * Joins manufacturer, model, release, display, serial and build id with underscores, then
     * appends "_" and the IMEI when one is set. It also logs many build fields.
     */
    public static String getDeviceID() {
        StringBuffer out = new StringBuffer();

        out.append(android.os.Build.MANUFACTURER).append("_");       //获取手机厂商
        out.append(android.os.Build.MODEL).append("_");              //手机型号
        out.append(android.os.Build.VERSION.RELEASE).append("_");    //系统版本

        out.append(android.os.Build.DISPLAY).append("_");
        out.append(android.os.Build.SERIAL).append("_");
        out.append(android.os.Build.ID);

        // For example "maker_model_9_disp_ser_id" without an IMEI, and
        // "maker_model_9_disp_ser_id_123" with one.
        if ( IMEI != null ) {
            out.append("_").append(IMEI);
        }

        // These logs only aid diagnosis; none of them feeds into the returned id.
        Log.i( GameView.TAG, "       BOARD: " + android.os.Build.BOARD);
        Log.i( GameView.TAG, "  BOOTLOADER: " + android.os.Build.BOOTLOADER);
        Log.i( GameView.TAG, "       BRAND: " + android.os.Build.BRAND);
        Log.i( GameView.TAG, "      DEVICE: " + android.os.Build.DEVICE);
        Log.i( GameView.TAG, "         CPU: " + android.os.Build.CPU_ABI);
        Log.i( GameView.TAG, "        CPU2: " + android.os.Build.CPU_ABI2);
        Log.i( GameView.TAG, "     DISPLAY: " + android.os.Build.DISPLAY);
        Log.i( GameView.TAG, " FINGERPRINT: " + android.os.Build.FINGERPRINT);
        Log.i( GameView.TAG, "    HARDWARE: " + android.os.Build.HARDWARE);
        Log.i( GameView.TAG, "        HOST: " + android.os.Build.HOST);
        Log.i( GameView.TAG, "          ID: " + android.os.Build.ID);
        Log.i( GameView.TAG, "MANUFACTURER: " + android.os.Build.MANUFACTURER);
        Log.i( GameView.TAG, "       MODEL: " + android.os.Build.MODEL);
        Log.i( GameView.TAG, "     PRODUCT: " + android.os.Build.PRODUCT);
        Log.i( GameView.TAG, "      SERIAL: " + android.os.Build.SERIAL);
        Log.i( GameView.TAG, "        TAGS: " + android.os.Build.TAGS);
        Log.i( GameView.TAG, "        USER: " + android.os.Build.USER);
        Log.i( GameView.TAG, "    CODENAME: " + android.os.Build.VERSION.CODENAME);
        Log.i( GameView.TAG, "     RELEASE: " + android.os.Build.VERSION.RELEASE);
        Log.i( GameView.TAG, "       TOTAL: " + out.toString() );

        return out.toString();
    }

    /////////////////////////////////////
    // S2S
    public static int getServerListCount( boolean aServerListSt) {
        // Each call reads the current sServerList, so a list swapped in by reGetServerList between
        // calls can change the count a caller saw.
        Log.i( GameView.TAG, "GetServerListCount " + sServerList.serverList.size() );
        return sServerList.serverList.size();
    }
    public static String getServerName( int id, boolean aServerListSt ) {
        // Only the upper bound is checked: an index at or past the size gives an empty name.
        return id < sServerList.serverList.size() ? sServerList.serverList.get(id).m_name : "";
    }
    public static String getServerAddr( int id, boolean aServerListSt ) {
        return id < sServerList.serverList.size() ? sServerList.serverList.get(id).m_ip : "";
    }
    public static int getServerPort( int id, boolean aServerListSt ) {

        int port = 0;
        if ( id < sServerList.serverList.size() ) {
            String p = sServerList.serverList.get(id).m_port;
            // The port is stored as text and parsed here. A non-numeric value throws
            // NumberFormatException to the caller, and an out-of-range index gives 0.
            port = Integer.valueOf( p );
        }
        return port;
    }

    public static int getServerId( int id, boolean aServerListSt ) {
        // Out-of-range indices give 0 for the id, group and state getters alike.
        return id < sServerList.serverList.size() ? sServerList.serverList.get(id).m_id : 0;
    }
    public static int getServerGroup( int id, boolean aServerListSt ) {
        return id < sServerList.serverList.size() ? sServerList.serverList.get(id).m_group : 0;
    }
    public static int getServerState( int id, boolean aServerListSt ) {
        return id < sServerList.serverList.size() ? sServerList.serverList.get(id).m_state : 0;
    }

    /**
     * Returns the last complete announcement, or the empty string before any fetch succeeds.
     */
    public static String getAnnouncement() { return sAnnouncement; }

    /**
     * Starts a refresh chain. MainHandler calls reGetAnnouncement, which fetches on a worker
     * thread and posts MSG_RE_GET_ANNOUNCEMENT_DONE; that message calls onReGetAnnouncementDone,
     * which notifies the engine on the GL thread.
     */
    public static void startReGetAnnouncement() {
        Message msg = new Message();
        msg.what = MSG_RE_GET_ANNOUNCEMENT;
        sHandlerMain.sendMessage(msg);
    }

    public static void startReGetServerlist() {
        Message msg = new Message();
        msg.what = MSG_RE_GET_SERVERLIST;
        sHandlerMain.sendMessage(msg);
    }

    /**
     * By the time this runs, sAnnouncement already holds the new body; the engine is notified on
     * the GL thread, and not at all when there is no game view.
     */
    public void onReGetAnnouncementDone() {
        Log.i(GameView.TAG, "onReGetAnnouncementDone");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ModMudEngine.onReGetAnnouncementDone();
            }
        });
    }

    public void onReGetServerlistDone() {
        Log.i(GameView.TAG, "onReGetServerlistDone");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ModMudEngine.onReGetServerlistDone();
            }
        });
    }

    /**
     * Parses "k1=v1|k2=v2" into a sorted map. An item without "=" throws on items[1]; an empty value
     * is kept as "", and a value containing "=" is kept whole.
     */
    public static void onRoleInfoChanged( String roleInfo ) {
        // The sorted map is built even when mSDK is null, and then dropped.
        TreeMap<String, String> values = new TreeMap<String, String>();
        String[] pairs = roleInfo.split("\\|");
        int index = 0;
        for ( ; index < pairs.length; index++ ) {
            String[] items = pairs[index].split("=", 2);
            values.put(items[0], items[1]);
        }
        if ( mSDK != null ) {
            mSDK.PlatformRoleInfo(values);
        }
    }

    // 监听afs事件
    public static void AppsFlyerTrackEvent( String eventName, String eventValue) {
        // Passed through unchanged; nothing happens without an SDK.
        if ( mSDK != null ) {
            mSDK.AppsFlyerTrackEvent(eventName, eventValue);
        }
    }

    // 交易
    public static void onRolePay( String payData ) {
        // Parses "k=v|k=v" exactly as onRoleInfoChanged does. For example "price=6|order=A1" gives
        // {order=A1, price=6} in key order, which goes to the SDK's payment call.
        Log.i(GameView.TAG, "MainActivity.onRolePay: info" + payData);
        TreeMap<String, String> values = new TreeMap<String, String>();
        String[] payInfo = payData.split("\\|");
        int index = 0;
        for ( ; index < payInfo.length; index++ ) {
            // A limit of 2 splits only at the first "=".
            String[] items = payInfo[index].split("=", 2);
            values.put(items[0], items[1]);
        }

        if ( mSDK != null ) {
            mSDK.PlatformPay(values);
        }
    }

    public static void onRoleBreakPoint( String point, String desc) {
        // Before the SDK has initialised, breakpoints go through the static BreakPointFunctionTwo
        // with instanceTest as context; afterwards they go to the instance.
        if ( mSDK != null && mSDK.hasInited() ) {
            mSDK.BreakPointFunction(point,desc);
        } else {
            MsdkProxy.BreakPointFunctionTwo(instanceTest, point, desc);
        }
    }

    // 支付
    public static void buyStone( int stone, String outTradeNum, int zoneid ) {
        // Hops to the UI thread: stone and zone ride in arg1 and arg2 and the trade number in obj,
        // which MainHandler unpacks for BuyStone.
        Log.i(GameView.TAG, "MainActivity.buyStone: stone=" + stone + ", seq=" + outTradeNum + ", zoneid=" + zoneid );
        Message msg = new Message();
        msg.what = MSG_PAYMENT;
        msg.arg1 = stone;
        msg.arg2 = zoneid;
        msg.obj = outTradeNum;
        sHandlerMain.sendMessage(msg);
    }

    // 切换频道
    public static void joinPub(String serviceCode, int zoneid) {
        // Packs the zone id in arg1 and the service code in obj for MainHandler; the receiving
        // JoinPub only logs them.
        Log.i(GameView.TAG, "MainActivity.joinPub: serviceCode=" + serviceCode + ", zoneid=" + zoneid );
        Message msg = new Message();
        msg.what = MSG_JOINPUB;
        msg.arg1 = zoneid;
        msg.obj = serviceCode;
        sHandlerMain.sendMessage(msg);
    }

    // 请求角色信息
    public static void getRoleInfo() {

        // Reads each role field from the engine on the calling thread, then posts the filled
        // GameRole to the UI thread, where GetRoleInfo stores it and pushes it to the user center.
        GameRole roleInfo = new GameRole();
        roleInfo.id = ModMudEngine.getRoleInfoId();
        roleInfo.level = ModMudEngine.getRoleInfoLevel();
        roleInfo.name = ModMudEngine.getRoleInfoName();
        roleInfo.serverId = ModMudEngine.getRoleInfoServerId();
        roleInfo.serverName = ModMudEngine.getRoleInfoServerName();
        roleInfo.vip = ModMudEngine.getRoleInfoVip();
        roleInfo.yuanbao = ModMudEngine.getRoleInfoYuanbao();
        roleInfo.guildName = ModMudEngine.getRoleInfoGuildName();

        Log.i( GameView.TAG, "MainActivity.getRoleInfo: id=" + roleInfo.id + ", name=" + roleInfo.name
                + ", level=" + roleInfo.level + ", serverId=" + roleInfo.serverId
                + ", serverName=" + roleInfo.serverName + ", yuanbao=" + roleInfo.yuanbao
                + ", vip=" + roleInfo.vip + ", guildName=" + roleInfo.guildName );

        Message msg = new Message();
        msg.what = MSG_ROLEINFO;
        msg.obj = roleInfo;
        MainActivity.sHandlerMain.sendMessage(msg);
    }

    public static void shareGameFriends(String fopenid, String title, String summary,
            String targetUrl, String imageUrl, String gameTag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fopenid", fopenid);
        params.put("title", title);
        params.put("summary", summary);
        params.put("targetUrl", targetUrl);
        params.put("imageUrl", imageUrl);
        params.put("gameTag", gameTag);
        Message msg = new Message();
        msg.what = MSG_SHARE_GAME_FRIEND;
        msg.obj = params;
        sHandlerMain.sendMessage(msg);
    }

    public static void shareAllFriends(String title, String summary,
            String targetUrl, String imageUrl, String tag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("summary", summary);
        params.put("targetUrl", targetUrl);
        params.put("imageUrl", imageUrl);
        params.put("tag", tag);
        Message msg = new Message();
        msg.what = MSG_SHARE_ALL_FRIEND;
        msg.obj = params;
        sHandlerMain.sendMessage(msg);
    }

    public static void shareAllFriendsWithPhoto(String filename) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filename", filename);
        Message msg = new Message();
        msg.what = MSG_SHARE_PHOTO_FRIEND;
        msg.obj = params;
        sHandlerMain.sendMessage(msg);
    }

    public static void openUrl(String url) {
        // MainHandler hands the URL to OpenUrl, which opens it in WebActivity.
        Message msg = new Message();
        msg.what = MSG_OPENURL;
        msg.obj = url;
        sHandlerMain.sendMessage(msg);
    }

    public static void copyToClipboard(String text) {
        // Uses the weak clipboard handle, so no Activity instance is needed; a cleared handle logs
        // a message and copies nothing.
        ClipboardManager cm = MainActivity.sClipBoardWRef.get();
        if ( cm != null ) {
            try {
                Log.i(GameView.TAG, "copyToClipboard:text=" + text);
                // A null label; any exception from the clipboard service is logged and swallowed.
                ClipData cd = ClipData.newPlainText(null, text);
                cm.setPrimaryClip(cd);
            } catch ( Exception ex ) {
                Log.i(GameView.TAG, "copyToClipboard:"+ex.toString());
            }
        } else {
            Log.i(GameView.TAG, "copyToClipboard: clipboard is null.");
        }
    }

    public static String pasteFromClipboard() {
        // Returns the text of the first clip item, or the empty string when there is no clip, no
        // clipboard or an error.
        String text = "";
        ClipboardManager cm = MainActivity.sClipBoardWRef.get();
        if ( cm != null ) {
            try {
                if ( cm.hasPrimaryClip() ) {
                    ClipData cd = cm.getPrimaryClip();
                    // A clip item without text, such as a URI-only item, makes getText() return
                    // null. The NullPointerException is caught below and the result is the empty
                    // string.
                    text = cd.getItemAt(0).getText().toString();
                    Log.i(GameView.TAG, "pasteFromClipboard:text=" + text);
                    return text;
                }
            } catch ( Exception ex ) {
            }
        }
        return "";
    }

    public static void startVideo() {
        sHandlerMain.sendEmptyMessage(MSG_VIDEO_START);
    }

    static public void startDownloadMyPicture() {
        sHandlerMain.sendEmptyMessage(MSG_DL_MYPIC);
    }

    public static void startDownloadFriendPicture() {
        sHandlerMain.sendEmptyMessage(MSG_DL_FRIENDPIC);
    }

    public static void safeSdKSendToClient(byte[] data, int dataLength) {
        // Drops the packet when the stated length does not match the array, so MainHandler always
        // gets a consistent pair.
        if ( data.length != dataLength ) return;
        Log.i(GameView.TAG, "SafeSdk S2C size="+dataLength);
        Message msg = new Message();
        msg.what = MSG_SAFESDK_S2C;
        msg.obj = data;
        msg.arg1 = dataLength;
        sHandlerMain.sendMessage(msg);
    }

    public static void snapShotFinish(String name) {
        // Takes the engine's finished screenshot path and makes sure <sd>/rxjh/ exists before
        // copySnapShot needs it.
        Log.i(GameView.TAG, "snapShotFinish:" + name);
        File file = new File(name);
        File dst = new File(InitresView.getSDPath() + "/rxjh/");
        // mkdirs may fail, for example without storage permission; the exists() check below then
        // stops the message.
        if(!dst.exists()){
            dst.mkdirs();
        }
        // Posts the absolute path only when the screenshot exists and the target folder is there.
        if (file.exists() && dst.exists()) {
            Message msg = new Message();
            msg.what = MSG_SNAP_SHOT_COPY;
            msg.obj = file.getAbsolutePath();
            sHandlerMain.sendMessage(msg);
        }
    }

    public void copySnapShot( final String filePath) {
        // Routes a finished screenshot by the armed share mode. By default it copies the file into
        // the rxjh folder on the GL thread. Image-and-text and QR modes reset the mode first and
        // post the path for sharing, so each arming handles one screenshot.
        if ( sIsShare == SHARE_DEFAULT){
            runOnGLThread( new Runnable() {
                @Override
                public void run() {
                    // copy snap shot here from
                    try {
                        // The new name is the part after the first "screenshot" in the path, split
                        // as a regex. For example ".../screenshot_001.png" becomes
                        // <sd>/rxjh/screenshot_001.png. A path without that word makes s[1] throw,
                        // which the catch logs.
                        String[] s = filePath.split("screenshot");
                        File newFile = new File(InitresView.getSDPath() + "/rxjh/" + "screenshot" + s[1]);
                        // Collapses doubled slashes in the source path before opening it; the copy
                        // runs in 1 KB blocks.
                        String flieName = filePath.replace("//", "/");
                        InputStream is = new FileInputStream(flieName);
                        OutputStream os = new FileOutputStream(newFile.getAbsolutePath());
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = is.read(buff)) > 0) {
                            os.write(buff, 0, len);
                        }
                        is.close();
                        os.close();
                        Log.i(GameView.TAG, "copySnapShot success! :" + newFile.getAbsolutePath());

                    } catch (Exception e) {
                        Log.i(GameView.TAG, "copySnapShot failed!" + e);
                    }
                }
            });
        } else if( sIsShare == SHARE_IMAGEANDTEXT ) {
            // Reset before posting, so a second screenshot taken before the share finishes is
            // copied as normal.
            sIsShare = SHARE_DEFAULT;
            Message msg = new Message();
            msg.what = MSG_SHARE_SNAPSHOT;
            msg.obj = filePath;
            sHandlerMain.sendMessage(msg);
        } else {
            // Covers SHARE_QRIMAGE and any other non-default value.
            sIsShare = SHARE_DEFAULT;
            Message msg = new Message();
            msg.what = MSG_SHARE_QRIMAGE;
            msg.obj = filePath;
            sHandlerMain.sendMessage(msg);
        }
    }

    public static void shareScreenSnapShotAndText(String text) {
        // Only arms the mode and stores the text; the share happens when the next screenshot
        // reaches copySnapShot.
        sIsShare = SHARE_IMAGEANDTEXT;
        sShareText = text;
    }

    public static void shareScreenSnapshotWithQRCode(String qrcode, int size, float offx, float offy, int color, boolean isshowbg){
        // Also only arms: the QR share is sent when the next screenshot arrives.
        sIsShare = SHARE_QRIMAGE;
        qrShareTaskID = qrcode;
        qrSize = size;
        qrOffsetX = offx;
        qrOffsetY = offy;
        Log.i(GameView.TAG, "x: " + qrOffsetX + "y: " + qrOffsetY);
        // Splits a 0xRRGGBB colour; any alpha byte is ignored. For example 0x33CC99 gives red 51,
        // green 204 and blue 153.
        qrRed = (color >> 16) & 0xFF;
        qrGreen = (color >> 8) & 0xFF;
        qrBlue = color & 0xFF;
        qrIsShowBg = isshowbg;
    }

    public static void shareTaskID(String text) {
        // The task id goes to onShareTaskID on the UI thread, which calls the share SDK with no
        // title or content.
        Message msg = new Message();
        msg.what = MSG_SHARE_TASKID;
        msg.obj = text;
        sHandlerMain.sendMessage(msg);
    }

    public static void shareTaskIDWithTitleAndContent(String taskid, String title, String content) {
        HashMap<String,String> objs = new HashMap<String, String>();
        objs.put("taskID",taskid);
        objs.put("title",title);
        objs.put("content",content);
        Message msg = new Message();
        msg.what = MSG_SHARE_TITLEANDCONTENT;
        msg.obj = objs;
        sHandlerMain.sendMessage(msg);
    }

    public static int getSupportShare() {
        // 1 once the share SDK's init callback reported support, otherwise 0.
        return sSupportShare ? 1 : 0;
    }

    public static int IsScreenAutoBrightness(){
        // Returns the system brightness mode: 0 for manual, 1 for automatic.
        int state = 0;
        try {
            state = android.provider.Settings.System.getInt(instanceTest.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting is reported as automatic.
            state = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }

        Log.i(GameView.TAG, "screenMode = " + state);
        return state;
    }

    public static void SetScreenAutoBrightness(boolean isAuto){
        // Writes a system-wide setting. On Android 6.0 and later this needs the user to have
        // allowed WRITE_SETTINGS for the app, otherwise putInt throws SecurityException.
        Log.i( GameView.TAG, "enter SetScreenAutoBrightness" );
        android.provider.Settings.System.putInt(instanceTest.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                isAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

    }

    public static int GetScreenBrightness(){
        // Reads the system brightness (0..255), or 255 when unset. This is not the window-only
        // override that handleSetScreenBrightness applies.
        return android.provider.Settings.System.getInt(instanceTest.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                255);
    }

    //SetScreenBrightness应该放到主线程中去执行
    public static void SetScreenBrightness(int screenBrightness) {
        // Clamps to 0..255 and logs when it had to; for example 300 becomes 255 and -5 becomes 0.
        // The window change then runs on the UI thread through MSG_SET_SCREEN_BRIGHTNESS.
        int brightness = screenBrightness;
        if ( brightness > 255 ) brightness = 255;
        else {
            if ( brightness < 0 ) brightness = 0;
        }
        if ( brightness != screenBrightness) {
            Log.e( GameView.TAG, "screenBrightness out of range(0..255) :" + screenBrightness + " set to " + brightness );
        }
        // arg1 carries the clamped value that MainHandler passes to handleSetScreenBrightness.
        Message msg = new Message();
        msg.what = MSG_SET_SCREEN_BRIGHTNESS;
        msg.arg1 = brightness;
        sHandlerMain.sendMessage(msg);
    }

    public void handleSetScreenBrightness(int screenBrightness){
            // Changes only this window's brightness, not the system setting, and uses the first
            // activity's window through instanceTest.
            Window window = instanceTest.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Scales 0..255 to the 0..1 window range; for example 128 gives about 0.502.
            float val = screenBrightness / 255.0f;
            layoutParams.screenBrightness = val;
            window.setAttributes(layoutParams);
    }

    // 返回当前系统联网情况
    // 1 wifi
    // 2 2g
    // 3 3g
    // 4 4g
    public static int getCurrentNetworkStatus() {
        // Thin logged wrapper over getNetworkType; see its codes.
        int net = getNetworkType();
        Log.i( GameView.TAG, "getCurrentNetworkStatus:" + net);
        return net;
    }

    // debug
    public static void dumpProcessMemory(String title) {
        // VM内存
        String vmInfo = "[jvm free=" + Integer.valueOf((int) (Runtime.getRuntime().freeMemory() / 1024)).toString() + "K]";
        // Prepends each figure, so the final order is max, total, then free; each is in kilobytes,
        // truncated by integer division.
        vmInfo = "[jvm total=" + Integer.valueOf((int) (Runtime.getRuntime().totalMemory() / 1024)).toString() + "K]"  + vmInfo;
        vmInfo = "[jvm max=" + Integer.valueOf((int) (Runtime.getRuntime().maxMemory() / 1024)).toString() + "K]"  + vmInfo;
        ActivityManager mActivityManager = (ActivityManager) instanceTest.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = instanceTest.processID;

        // The per-process block needs a real pid; with processID at 0 only the JVM figures are
        // logged.
        if (pid > 0) {
            Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[] { pid });
            vmInfo = vmInfo + "\n\t{priDalvik=" + Integer.valueOf(memoryInfoArray[0].dalvikPrivateDirty).toString() + "K}";
            vmInfo = vmInfo + "\t{pssDalvik=" + Integer.valueOf(memoryInfoArray[0].dalvikPss).toString() + "K}";
            vmInfo = vmInfo + "\t{shareDalvik=" + Integer.valueOf(memoryInfoArray[0].dalvikSharedDirty).toString() + "K}";

            vmInfo = vmInfo + "\n\t{priNative=" + Integer.valueOf(memoryInfoArray[0].nativePrivateDirty).toString() + "K}";
            vmInfo = vmInfo + "\t{pssNative=" + Integer.valueOf(memoryInfoArray[0].nativePss).toString() + "K}";
            vmInfo = vmInfo + "\t{shareNative=" + Integer.valueOf(memoryInfoArray[0].nativeSharedDirty).toString() + "K}";

            vmInfo = vmInfo + "\n\t{priOther=" + Integer.valueOf(memoryInfoArray[0].otherPrivateDirty).toString() + "K}";
            vmInfo = vmInfo + "\t{pssOther=" + Integer.valueOf(memoryInfoArray[0].otherPss).toString() + "K}";
            vmInfo = vmInfo + "\t{shareOther=" + Integer.valueOf(memoryInfoArray[0].otherSharedDirty).toString() + "K}";


            vmInfo = vmInfo + "\n\t{uss=" + Integer.valueOf(memoryInfoArray[0].getTotalPrivateDirty()).toString() + "K}";
            vmInfo = vmInfo + "\t{pss=" + Integer.valueOf(memoryInfoArray[0].getTotalPss()).toString() + "K}";
            vmInfo = vmInfo + "\t{rss=" + Integer.valueOf(memoryInfoArray[0].getTotalSharedDirty()).toString() + "K}";

            // Repeats the total PSS with the title at the end of the line.
            vmInfo = vmInfo + "\t\t\t\t\t{pss=" + Integer.valueOf(memoryInfoArray[0].getTotalPss()).toString() + "K}" + "-" + title + "\n\n\n";
        }
        Log.i(GameView.TAG, title + "-" + vmInfo);
    }

    /////////////////////////////////////
    // 上报接口，请求用户信息
    public void GetRoleInfo( GameRole role ) {
        // Keeps the role even without a user center; it is pushed only when one is registered.
        mGameRole = role;
        if (mUserCenter != null) {
            mUserCenter.pushGameRoleInfo(role);
        }
    }
    public void GetTencentFriendInfo() {

    }
    public void GetTencentMyInfo() {

    }

    public void BuyStone( int stone, String outtradeNum, int zoneid ) {
        // Without an SDK the order is dropped after logging, and sPayState stays as it was.
        Log.i( GameView.TAG, "MainActivity.BuyStone: stone=" + stone + ",seqnum=" + outtradeNum
                + ", userName=" + mUserName + ", userId=" + mUserId
                + ", nickName=" + mNickName + ", zoneid=" + zoneid );
        if(mSDK == null)
        {
        	return;
        }

        // Raised before the SDK call, so a pause caused by the payment screen already reports arg1
        // 1.
        sPayState = true;
        mSDK.BuyStone( stone, outtradeNum, zoneid );
    }

    public void JoinPub( String serviceCode, int zoneid ) {
        Log.i( GameView.TAG, "MainActivity.JoinPub: serviceCode=" + serviceCode + ",zid=" + zoneid );
    }

    public void LaunchGameBySDK( TreeMap<String, String> loginData ) {
        // Missing keys read as null, so each field below may be null.
        mAccessToken = loginData.get("accessToken");
        mUserName    = loginData.get("userName");
        mUserId = loginData.get("userId");
        mNickName    = loginData.get("nickName");
        String gameUserId = loginData.get("gameUserId");
        String deviceInfo = loginData.get("deviceInfo");

        Log.i( GameView.TAG, "MainActivity. LaunchGameBySDK: userName=" + mUserName +
                        ", userId=" + mUserId + ", nickName=" + mNickName +
                        ", gameUserId=" + gameUserId);

        this.setBuglyUserID(mUserId);

        // 设置logininfo
        if ( gameUserId != null && mAccessToken != null && mUserName != null ) {
            // Login info reaches the engine only when game user id, token and user name are all
            // present; device info is sent on its own.
            ModMudEngine.setLoginUserName( gameUserId, mAccessToken, mUserName );
        }

        // 设置设备信息
        if (deviceInfo != null) {
            ModMudEngine.setDeviceInfo(deviceInfo);
        }

        // 非调试模式下直接进入游戏
        if ( SDEBUGMODE == false ) {
            // Launches straight away outside debug mode; in debug mode the game is not entered
            // here.
            LaunchGame();
        }
    }

    public void SDKBack() {
        // The local exit dialog is shown when there is no SDK or when Exit() returns false; a true
        // result means the SDK handles the exit itself.
        if (mSDK != null && mSDK.Exit()) {
            Log.i( GameView.TAG, "onKeyDown mSDK not null");
        } else {
            Log.i( GameView.TAG, "onKeyDown mSDK is null");
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle( GlobalSettings.GetResID("string", "btn_exit"))
                    .setMessage( GlobalSettings.GetResID("string", "main_tip_exitgame"))
                    .setPositiveButton( GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExitApp();
                        }
                    })
                    .setNegativeButton( GlobalSettings.GetResID("string", "btn_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // 重新登陆游戏
    public void RestartApp( boolean switchAccount ) {
        // With an SDK, switchAccount true gives mode 6 and false gives 5, stored as the new start
        // mode. Without an SDK the restart becomes a plain exit (0).
        if ( mSDK != null ) {
            int relogin = switchAccount ? SDK_START_SWITCH : SDK_START_LOGIN;
            mStartIntent = relogin;
            // 游戏重启
            terminateGame(relogin);
        } else {
            terminateGame(0);
        }
    }

    // 点击退出游戏按钮
    public void ExitApp() {
        // Without a user center the game ends at once.
        if ( mUserCenter == null ) {
            terminateGame(0);
        } else {
            // The user center can intercept: only a true result from its exit page ends the game;
            // false leaves the app running.
            if ( mUserCenter.showExitPage( this ) )
                terminateGame(0);
        }
    }

    public void HideInitView() {
        // Safe to call repeatedly: later calls find mInitresView null and do nothing.
        Log.i( GameView.TAG, "MainActivity.HideInitView()" );
        if ( mInitresView != null ) {
            mMainView.removeView(mInitresView.getView());
            mInitresView.destroy();
            mInitresView = null;
        }
    }

    public GameView GetGameView() {
        return mGameView;
    }

    public InitresView GetInitView() {
        return mInitresView;
    }

    public void LaunchGame() {
        Log.i( GameView.TAG, "MainActivity.LaunchGame()" );
        // The init view stays on screen showing its loading text until MSG_HIDE_INITVIEW removes
        // it.
        if (mInitresView != null) {
            mInitresView.hideLoginButtons();
            mInitresView.setLoadText();
        }
        // Creates the game view only once. Inserted at index 0, it sits below the init view, which
        // covers it until hidden.
        if (mGameView == null) {
            hideNavigationBar();
            mGameView = new GameView(this);
            mMainView.addView(mGameView, 0);
        }
        // Set on every call, even when the game view already existed.
        GlobalSettings.mState = GlobalSettings.STATE_LAUNCHGAME;

        onRoleBreakPoint("Game_Start_Run","");
    }

    // SDK 退到登陆回调
    public void handleSDKLogout( int relogin ) {
        // Asks the game view to exit with the given relogin code; without a game view nothing
        // happens.
        Log.i( GameView.TAG, "MainActivity.handleSDKLogout: " + relogin );
        if ( mGameView != null ) {
            mGameView.onMsgExit(relogin);
        }
    }

    // 游戏关闭
    public void terminateGame(int relogin) {

        // Ends or restarts the session. With a game view, mode 6 asks the SDK to log out and any
        // other code asks the game view to exit. Without one, the activity finishes and the
        // process is killed.
        Log.i( GameView.TAG, "terminateGame" + relogin );

        // Posted, not run directly, so the init view is removed on a later pass of the UI loop.
        if ( sHandlerMain != null )
            sHandlerMain.sendEmptyMessage(MSG_HIDE_INITVIEW);


        if ( mGameView != null ) {
            // 游戏主动退到login，还是SDK退到login page
            if ( relogin == SDK_START_SWITCH ) {
                // For an account switch the game view is left in place; it exits through
                // handleSDKLogout when MSG_SDK_LOGOUT_SUCCESS arrives.
                if ( mSDK != null ) mSDK.LogoutGame(relogin);
            } else {
                mGameView.onMsgExit(relogin);
            }
        } else {
            Log.i( GameView.TAG, "terminateGame finish" );
            // System.exit follows finish(), so the process ends without waiting for the remaining
            // lifecycle callbacks.
            finish();
            System.exit(0);
        }
    }

    // 退出GameView
    public void GameViewExit( int relogin ) {
        // Called when the game view has finished exiting. It removes the view, then either kills
        // the process (relogin 0) or rebuilds the login screen.
        Log.i(GameView.TAG, "Receive GameViewExit. relogin:" + relogin );
        if ( mGameView != null ) {
            mMainView.removeView( mGameView );
            mGameView = null;
        }

        // 0 is the plain-exit code; 5 and 6 both return to the init view.
        if ( relogin == 0 ) {
            // 直接退出
            finish();
            System.exit(0);
        } else {

            if ( relogin == SDK_START_SWITCH ) {
                if ( mSDK != null ) mSDK.LogoutGame(relogin);
            }

            // 重新回到登陆界面
            ModMudEngine.initNetwork();
            // The engine network is reset for a fresh login. OnBeforeInitresView is not rerun, so
            // the receivers are not registered twice.
            ModMudEngine.setClientVersion(MainActivity.this.GetmChannel(), GlobalSettings.mInnerVersion);

            // 返回InitResView
            if ( mInitresView == null ) {
                // A new init view is built at the bottom of the layout; an existing one is reused.
                mInitresView = new InitresView(this);
                mMainView.addView(mInitresView.getView(), 0);
            }
        }
    }

    public void setLoginData(TreeMap<String, String> data) {
        // Writes the static field through this; only non-null data arms loginDataFlag, which makes
        // the next SDKMSG_STARTGAME skip the user-center setup once.
        this.loginData = data;
        if ( data != null )
            loginDataFlag = true;
    }

    public TreeMap<String,String> getLoginData() {
        return this.loginData;
    }

    public void SnapshotScreen() {
        Log.i(GameView.TAG, "onKeyDown: snapshotScreen.");
        // Posts to the game view's handler without a null check, so it needs a running game view.
        GameView.sHandlerGameView.sendEmptyMessage(MSG_SNAPSHOT);
    }

    public void OpenUrl( String url ) {
        // Opens the URL in WebActivity, passing it as the url extra, with a fade transition.
        Log.i(GameView.TAG, "OpenUrl:" + url);
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
    }

    public void VideoStart() {
        // Reads the display size in pixels at the current orientation.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Does nothing when the shorter side is 480 pixels or less. For example 800x480 gives 480,
        // so nothing starts; 1280x720 gives 720, so DummyActivity is started.
        int screenMin = width >= height ? height : width;
        if ( screenMin <= 480 )
            return;

        Intent intent = new Intent(this, DummyActivity.class);
        startActivity(intent);
    }

    public void ShowNotSupport() {
        // A one-button dialog; exiting goes through ExitApp, so the user center can still
        // intercept.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( GlobalSettings.GetResID("string", "btn_exit"))
                .setMessage( GlobalSettings.GetResID("string", "device_too_old"))
                .setPositiveButton( GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.ExitApp();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void ShowException( String errorMsg ) {

        // Records the message in three ways: the crash log, the user data under luaStack, and a
        // caught exception report. Then it offers a dialog that exits through ExitApp.
        Log.i(GameView.TAG, "assertMsg:" + errorMsg );
        BuglyLog.e("CrashReport", errorMsg);

        // Uses the same luaStack key as the crash callback, so a later crash report carries this
        // message until that callback replaces it.
        CrashReport.putUserData( getApplicationContext(), TAG_LUA_STACK, errorMsg );
        CrashReport.postCatchedException( new Exception( errorMsg ) );

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( GlobalSettings.GetResID("string", "btn_exit"))
                .setMessage( GlobalSettings.GetResID("string", "runtime_error"))
                .setPositiveButton( GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.ExitApp();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK goes to the game view as MSG_BACK when one exists, otherwise straight to ExitApp;
        // other keys are only logged.
        Log.i( GameView.TAG, "keycode " + keyCode + " is pressed" );
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GameView.sHandlerGameView != null) {
                GameView.sHandlerGameView.sendEmptyMessage(MSG_BACK);
            } else {
                ExitApp();
            }
        }
        // Always returns false, so no key is marked as consumed here.
        return false;
    }


    //////////////////////////////////////////////////////////
    // INPUT DIALOG HANDLING
    private MsgHandler mHandler = null;
    //-处理EditBox的消息处理
    @Override
    public void showEditTextDialog(String title, String content, int inputMode,
            int inputFlag, int returnType, int maxLength) {
        // Packs the engine's edit-box parameters into one message for MsgHandler, which is created
        // in onCreate.
        Message msg = new Message();
        msg.what = MsgHandler.HANDLER_SHOW_EDITBOX_DIALOG; // 显示输入框
        msg.obj = new MsgHandler.EditBoxMessage(title,content,inputMode,inputFlag,returnType,maxLength);
        mHandler.sendMessage(msg);
    }

    @Override
    public void closeEditTextDialog() {
        // obj stays null; the close request needs no payload.
        Message msg = new Message();
        msg.what = MsgHandler.HANDLER_CLOSE_EDITBOX_DIALOG; // 关闭输入框
        msg.obj = null;
        mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(Runnable r) {
        // Queues on the game view. With no game view the runnable is dropped, so battery, network,
        // share and joystick callbacks arriving before LaunchGame or after GameViewExit are lost.
        if (mGameView != null)
            mGameView.queueEvent(r);
    }

    @Override
    public void showDialog(String title, String message) {
    }

    public String GetGamePlatform() {
        // The configured channel, used in the server-list and announcement URLs; falls back to the
        // manifest operator.name when there is no SDK.
        if ( mSDK != null )
            return mSDK.getCfgChannel();
        return GlobalSettings.mChannel;
    }

    public String GetmChannel() {
        // The SDK's current channel, used for the engine client version; it has the same fallback.
        if ( mSDK != null )
            return mSDK.getCurChannel();
        return GlobalSettings.mChannel;
    }

    public static void setBuglyUserID(String userID){
        // Tags later crash reports with this user id; LaunchGameBySDK passes the SDK user id.
        CrashReport.setUserId(userID);
        Log.d( GameView.TAG, "setBuglyUserID:" + userID );
    }

    //---------------------------------------------------
    //
    // 执行推送服务
    //
    //---------------------------------------------------
    public static void setPushServiceData(String jsonData){
        // Defers the JSON to the UI thread, where handleSetPushServiceData parses it.
        Log.i(GameView.TAG, "setPushServiceData");
        Message msg = new Message();
        msg.what = MSG_PUSH_SERVICE;
        msg.obj = jsonData;
        sHandlerMain.sendMessage(msg);
    }

    // 执行推送服务
    public void handleSetPushServiceData( String jsonData ) throws JSONException {
        // Replaces the whole schedule. The service is always stopped first, so null or an empty
        // string just clears the notifications. A parsed list restarts the service and is saved
        // through InitresView.writePushService.
        Log.i(GameView.TAG, "handleSetPushServiceData:" + jsonData);
        // Stopped before parsing, so a parse error leaves no service running.
        stopMessageService();
        if (jsonData == null || jsonData.isEmpty())
            return;
        // A non-empty list starts the service; an empty array still writes the file but starts
        // nothing.
        ArrayList<LocalNotification> list = getNotificationList(jsonData);
        if (list != null) {
            startMessageService(list);
            // 写推送文件
            InitresView.writePushService( jsonData );
        }
    }

    public static ArrayList<LocalNotification> getNotificationList(String jsonData) throws JSONException {
        // Expects an array of objects with name, desc, days and times. For example
        // [{"name":"a","desc":"b","days":1,"times":[{"h":20,"m":30}]}] gives one notification at
        // 20:30, the 0 in between being the seconds argument, with text a and b and days 1.
        ArrayList<LocalNotification> list = new ArrayList<LocalNotification>();

        JSONArray jsonArray = new JSONArray(jsonData);
        for ( int i = 0; i < jsonArray.length(); i++ ) {
            JSONObject object = (JSONObject)jsonArray.get(i);
            if (object == null) return null;
            String name = object.getString("name");
            String desc = object.getString("desc");
            int days = object.getInt("days");
            // Only the first entry of times is used; an empty times array throws JSONException.
            JSONArray timeJsonArrays = (JSONArray)object.get("times");
            JSONObject timeObject = (JSONObject)timeJsonArrays.get(0);
            int hour = timeObject.getInt("h");
            int minute = timeObject.getInt("m");
            // Arguments are hour, minute, 0, name, desc and days, in that order.
            LocalNotification notification = new LocalNotification(hour, minute, 0, name, desc, days);
            list.add(notification);
        }
        Log.i(GameView.TAG, "LocalNotification list size = " + list.size());
        return list;
    }

    public void startMessageService(ArrayList<LocalNotification> list) {
        // An empty list starts nothing, which leaves the earlier stopService in effect.
        if (list.size() == 0)
            return;
        Intent intent = new Intent(this, MessageService.class);
        intent.putParcelableArrayListExtra("LocalNotificationList", list);
        startService(intent);
    }

    public void stopMessageService() {
        // Stopping a service that is not running does nothing.
        Intent intent = new Intent(this, MessageService.class);
        stopService(intent);
    }

    /////////////////////////////////////
    private void onShareCallback(final int code) {
        // Every share outcome (fail, complete or cancel) reports its code to the engine on the GL
        // thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ModMudEngine.onShareResultCallBack(code);
            }
        });
    }

    public void onShareScreenSnapshotWithQRCode(final String filePath) {
        // Reads the armed QR settings and places the code using the screenshot's PNG size.
        String gameAppkey = mSDK.getGameId();
        String channelID = mSDK.getCurChannel();
        String taskID = qrShareTaskID;//请求任务ID，是由面板传入的字符串
        int size = qrSize;//二维码大小
        int red = qrRed;//二维码R
        int green = qrGreen;//二维码G
        int blue = qrBlue;//二维码B
        boolean isTransparent = qrIsShowBg;//是否显示背景
        // A file that is not a readable PNG ends the share silently, with no callback to the
        // engine.
        int[] x_y = getPngWidthAndHeight(filePath);
        if(x_y == null){
            return;
        }
        Log.i(GameView.TAG, "png Width" + x_y[0] + "png height" + x_y[1]);
        // x scales the horizontal offset by the width; y is (1 - offY) times the height minus the
        // code size. For example width 1280, height 720, offX 0.8, offY 0.1 and size 200 give x
        // 1024 and y 648 - 200 = 448.
        int x = (int)(qrOffsetX * x_y[0]);
        int y = (int)((1-qrOffsetY) * x_y[1] - size);
        Log.i(GameView.TAG, "qrOffsetX " + qrOffsetX + "qrOffsetY " + qrOffsetY );
        Log.i(GameView.TAG, "qrposition x " + x + "qrposition y " + y );

        // All three outcomes report through onShareCallback.
        ShareListener shareListener = new ShareListener() {
            @Override
            public void fail(int errorCode, String msg) {
               onShareCallback(errorCode);
            }
            @Override
            public void complete(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void cancle(int errorCode, String msg) {
                onShareCallback(errorCode);
            }
        };
        LtsSdkInterface.getInstance().SharePool_QRCode(
                gameAppkey,
                taskID,
                channelID,
                filePath,
                size,x,y,red,green,blue,isTransparent,
                shareListener
        );
    }

    public void onShareScreenSnapShotAndText(final String filePath) {
        // Uses the text stored by shareScreenSnapShotAndText, or the empty string if none was set.
        String content = sShareText;
        ShareListener shareListener = new ShareListener() {
            @Override
            public void fail(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void complete(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void cancle(int errorCode, String msg) {
                onShareCallback(errorCode);
            }
        };
        // The app name from resources fills both the title argument and the second name argument
        // of ShareImage.
        String appName = getString(GlobalSettings.GetResID("string", "app_name"));
        LtsSdkInterface.getInstance().ShareImage(appName,content, filePath, appName,shareListener);
    }

    public void onShareTaskID(String taskID) {
        // Needs mSDK for the game id and channel; shares by task id only.
        String gameAppkey = mSDK.getGameId();
        String channelID = mSDK.getCurChannel();
        ShareListener shareListener = new ShareListener() {
            @Override
            public void fail(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void complete(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void cancle(int errorCode, String msg) {
                onShareCallback(errorCode);
            }
        };
        // Title, content and the last data argument are null for a task-id-only share.
        LtsSdkInterface.getInstance().SharePool(gameAppkey, taskID,channelID,null,null,null,shareListener);
    }

    public void onShareTaskIDWithTitleAndContent(String taskID, String title, String content) {
        String gameAppkey = mSDK.getGameId();
        String channelID = mSDK.getCurChannel();
        ShareListener shareListener = new ShareListener() {
            @Override
            public void fail(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void complete(int errorCode, String msg) {
                onShareCallback(errorCode);
            }

            @Override
            public void cancle(int errorCode, String msg) {
                onShareCallback(errorCode);
            }
        };
        // The same call as onShareTaskID, with the title and content filled in.
        LtsSdkInterface.getInstance().SharePool(gameAppkey, taskID,channelID,title,content,null,shareListener);
    }

    public void reGetAnnouncement() {

        // Fetches the announcement on a new thread. Only a body whose length matches
        // Content-Length, or one read to its end when the length is unknown, replaces
        // sAnnouncement and posts MSG_RE_GET_ANNOUNCEMENT_DONE; any failure is only logged.
        Log.i(GameView.TAG, "runnable -> reGetAnnouncement");

        final MainActivity mainActivity = this;
        Runnable r = new Runnable() {
            public void run() {

                // Do network action in this function
                HttpURLConnection conn = null;
                InputStream is = null;

                try {

                    // For example GetCfgPath() + file + "?channel=ch&version=12"; when
                    // useAnnounceUrl is set, the formatted mAnnounceUrl replaces it.
                    String url = GlobalSettings.GetCfgPath() + GlobalSettings.mAnnouncementFile + "?channel=" + mainActivity.GetGamePlatform() + "&version=" + GlobalSettings.mInnerVersion;

                    if ( GlobalSettings.mUseAnnounceUrl )
                        url = GlobalSettings.mAnnounceUrl;

                    Log.i(GameView.TAG, "re get Announcement file:" + url);

                    // Connect to the URL
                    URL emUrl = new URL(url);
                    conn = (HttpURLConnection) emUrl.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    conn.setRequestProperty("RANGE", "bytes=0-");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setConnectTimeout( 10000 );
                    conn.setReadTimeout( 20000 );
                    // -1 means no length header; the read loop then runs to the end of the stream.
                    int contentLength = conn.getContentLength();

                    // check the status code
                    int respCode = conn.getResponseCode();
                    if ( respCode == 404 )
                        throw new Exception("404 Error!");

                    // Get the input stream
                    is = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int curLen = 0, totalLen = 0;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads 4 KB at a time until the stream ends, a read returns 0, or the total
                    // reaches the announced length.
                    do {
                        curLen = is.read( buffer, 0, buffer.length );
                        if ( curLen == 0 || curLen == -1 ) break;
                        totalLen += curLen;
                        byteArrayOutputStream.write( buffer, 0, curLen);
                    } while ( totalLen != contentLength );

                    // Publishes only when the read length matches Content-Length, or when the
                    // length is unknown (-1) and the stream was read to its end.
                    if ( totalLen == contentLength || contentLength == -1 ) {
                        sAnnouncement = new String( byteArrayOutputStream.toByteArray() );
                        Log.i(GameView.TAG, "ReAnnouncement:" + sAnnouncement);

                        // Trigger the re get announcement done
                        Message msg = new Message();
                        msg.what = MSG_RE_GET_ANNOUNCEMENT_DONE;
                        sHandlerMain.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Log.i(GameView.TAG, "get ReAnnouncement failed. " + e.toString() );
                } finally {
                    try {
                        if ( is != null )
                            is.close();

                        if ( conn != null )
                            conn.disconnect();
                    } catch ( Exception e3 ) {
                    }
                }
            }
        };

        new Thread(r).start();
    }

    public void reGetServerList() {

        // Fetches and parses the server list on a new thread. It returns silently on a short
        // download or a parse failure; only a parsed list replaces sServerList and posts
        // MSG_RE_GET_SERVERLIST_DONE.
        Log.i(GameView.TAG, "runnable -> reGetServerList");

        final MainActivity mainActivity = this;
        Runnable r = new Runnable() {
            public void run() {
                // Do network action in this function
                HttpURLConnection conn = null;
                InputStream is = null;
                // Parsed into a fresh list so readers never see a half-filled one.
                ServerList mServerList = new ServerList();

                try {

                    // Get Server List
                    byte[] responseBuffer = null;

                    String url = GlobalSettings.GetCfgPath() + GlobalSettings.mServerListFile + "?channel=" + mainActivity.GetGamePlatform() + "&version=" + GlobalSettings.mInnerVersion;
                    Log.i(GameView.TAG, "ServerList file " + url);

                    // Connect to the URL
                    URL emUrl = new URL(url);
                    conn = (HttpURLConnection) emUrl.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    conn.setRequestProperty("RANGE", "bytes=0-");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    int contentLength = conn.getContentLength();

                    // check the status code
                    int respCode = conn.getResponseCode();
                    if (respCode == 404)
                        throw new Exception("404 Error!");

                    // Get the input stream
                    is = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int curLen = 0, totalLen = 0;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    do {
                        curLen = is.read(buffer, 0, buffer.length);
                        if (curLen == 0 || curLen == -1) break;
                        totalLen += curLen;
                        byteArrayOutputStream.write(buffer, 0, curLen);
                    } while (totalLen != contentLength);

                    // Only part of the server list was downloaded
                    if (totalLen != contentLength && contentLength > 0) {
                        // A short body with a known positive length is treated as truncated, and
                        // the old list stays in place.
                        return;
                    }
                    responseBuffer = byteArrayOutputStream.toByteArray();

                    // Parse the server list
                    if (!mServerList.parse(new String(responseBuffer))) {
                        // A body the parser rejects also leaves the current list untouched.
                        return;
                    }

                    mServerList.dump();
                    // Swapped in after dump(); readers of sServerList switch to the new list from
                    // their next access.
                    sServerList = mServerList;
                    Message msg = new Message();
                    msg.what = MSG_RE_GET_SERVERLIST_DONE;
                    sHandlerMain.sendMessage(msg);

                } catch (Exception e) {
                    Log.i(GameView.TAG, "re get ServerList failed. " + e.toString() );
                } finally {
                    try {
                        if ( is != null )
                            is.close();

                        if ( conn != null )
                            conn.disconnect();
                    } catch ( Exception e3 ) {
                    }
                }

            }
        };

        new Thread(r).start();
    }

    public static void setFPSLimit( int fpsLimit ) {
        // Forwards the limit to GameView unchanged.
        Log.i( GameView.TAG, "setFPSLimit " + fpsLimit );
        GameView.setFPSLimitValue(fpsLimit);
    }

    public int[] getPngWidthAndHeight( String filePath){
        // Reads the first 24 bytes of the file: the 8-byte PNG signature, then the IHDR length and
        // type, then width and height as big-endian ints. It returns {width, height}, or null when
        // the file is missing, unreadable, empty or not a PNG.
        Log.i(GameView.TAG, "enter getPngWidthAndHeight");
        int[] x_y = new int[2];
        int chunkType1 = 0;
        int chunkType2 = 0;
        int chunkType3 = 0;
        int chunkType4 = 0;
        byte[] chunktype1 = new byte[4];
        byte[] chunktype2 = new byte[4];
        byte[] chunktype3 = new byte[4];
        byte[] chunktype4 = new byte[4];
        byte[] x = new byte[4];
        byte[] y = new byte[4];
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filePath));
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i( GameView.TAG, "getPngFileError" + e.toString() );
            return null;
        }

        // One read call; a shorter read leaves the remaining buffer bytes at zero.
        byte[] buffer = new byte[24];
        int curLen = 0;
        try
        {
            // The stream is closed in finally whether or not the read succeeds.
            curLen = is.read(buffer, 0, 24);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i( GameView.TAG, "readDataError" + e.toString() );
            return null;
        }
        finally
        {
            try { is.close(); } catch (IOException e) { }
        }

        // With 1 to 23 bytes read, the zero tail either fails the header check or, after 16 bytes,
        // gives a width and height of 0.
        if (curLen == 0 || curLen == -1) {
            return null;
        } else {
            // PNG签名与IHDR块头
            System.arraycopy(buffer, 0, chunktype1, 0, 4);
            System.arraycopy(buffer, 4, chunktype2, 0, 4);
            System.arraycopy(buffer, 8, chunktype3, 0, 4);
            System.arraycopy(buffer, 12, chunktype4, 0, 4);

            chunkType1 = ByteBuffer.wrap(chunktype1).getInt();
            chunkType2 = ByteBuffer.wrap(chunktype2).getInt();
            chunkType3 = ByteBuffer.wrap(chunktype3).getInt();
            chunkType4 = ByteBuffer.wrap(chunktype4).getInt();
            // The four words, read as signed big-endian ints, must equal the signature's two
            // halves, the IHDR data length 13 and the IHDR type.
            if (chunkType1 != -1991225785 || chunkType2 != 218765834 || chunkType3 != 13 || chunkType4 != 1229472850) {
                Log.i( GameView.TAG, "not PngFile");
                return null;
            }

            System.arraycopy(buffer, 16, x, 0, 4);
            System.arraycopy(buffer, 20, y, 0, 4);
            // ByteBuffer defaults to big-endian; for example bytes 00 00 05 00 give a width of
            // 1280.
            x_y[0] = ByteBuffer.wrap(x).getInt();
            x_y[1] = ByteBuffer.wrap(y).getInt();
        }

        return x_y;
    }

    public void SafeSdkS2C( final byte[] S2Cdata, final int len ) {
    }

    /**
     * Registered in OnBeforeInitresView; relays battery level and charger plug events to the
     * engine on the GL thread, dropping them when there is no game view.
     */
    private class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) ) {
                // Percentage by integer division; for example level 3 on scale 5 gives 60. Because
                // this broadcast is sticky, the current level is delivered as soon as the receiver
                // is registered.
                final int level = ( intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 ) * 100 ) / intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
                Log.i(GameView.TAG, "battery --> " + level );
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ModMudEngine.onDeviceBatteryChanged(level);
                    }
                });
            } else if ( intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) ) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ModMudEngine.onDeviceBatteryStateChange(1); // 充电
                    }
                });
            } else if ( intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED) ) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ModMudEngine.onDeviceBatteryStateChange(0); // 未充电
                    }
                });
            }
        }
    }

    /**
     * Relays every connectivity change to the engine on the GL thread, without details; the engine
     * can query getCurrentNetworkStatus.
     */
    private class NetworkBoradCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ModMudEngine.onDeviceNetworkChanged();
                    }
                });
            }
        }
    }

    /**
     * Reads the Secure ANDROID_ID setting for the given context.
     */
    public static String GetAndroidId(Context context){
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static int getFrontCameraPermission() {
        return FRONT_CAMERA_PERMISSION_UNKNOW;
    }

    public static int getMicPermission() {
        return MIC_PERMISSION_UNKNOW;
    }

	/**
	 * The three runtime permissions that onResume rechecks after the user returns from the
	 * settings screen.
	 */
	public static String[] getPermissionStrings() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
		};
	}

}
