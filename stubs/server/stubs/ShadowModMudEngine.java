package stubs;

import com.evmeren.rxjh.ModMudEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native game engine (libiconv, libopenal, libgl2jni) behind ModMudEngine, as a
 * Robolectric shadow: register it with @Config(shadows = ShadowModMudEngine.class). The native
 * libraries are not loaded. The engine starts (init returns 0), its resource-update check really
 * asks the config server's version route and reports 1000 (done) or -1003 (config server failed),
 * back() leaves the exit to the Java side (0), step() runs without error, and the getters answer
 * with what the engine was given or with the fields below, which a caller may set. Every call
 * that hands the engine data is written to {@link #calls} as "name(arg,...)" and printed as one line.
 */
@Implements(ModMudEngine.class)
public class ShadowModMudEngine {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static int roleId;
    public static int roleLevel;
    public static String roleName = "";
    public static int roleServerId;
    public static String roleServerName = "";
    public static int roleVip;
    public static int roleYuanbao;
    public static String roleGuildName = "";
    /** What step() returns; non-zero is an engine error. */
    public static int stepResult = 0;
    public static String errorLuaStack = "";
    /** While non-zero, what the update check reports instead of asking the config server. */
    public static int updateError;

    private static boolean sInited;
    private static int sUpdateProgress;
    private static int sUpdateSize = -1;

    /** The class's static block without its System.loadLibrary calls. */
    @Implementation
    protected static void __staticInitializer__() {
        ModMudEngine.sEngineLocker = Integer.valueOf(0);
    }

    /** Clears the engine state between runs. */
    public static void reset() {
        calls.clear();
        sInited = false;
        sUpdateProgress = 0;
        sUpdateSize = -1;
        stepResult = 0;
        updateError = 0;
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("(engine) " + call);
    }

    @Implementation
    protected static int init(int width, int height, String resDir, String gameServer, int gameServerPort, int hwLevel) {
        record("init(" + width + "," + height + "," + resDir + "," + gameServer + "," + gameServerPort + "," + hwLevel + ")");
        sInited = true;
        return 0;
    }

    @Implementation
    protected static void exit() {
        record("exit()");
        sInited = false;
    }

    @Implementation
    protected static int step() {
        return sInited ? stepResult : 0;
    }

    @Implementation
    protected static int back() {
        record("back()");
        return 0;
    }

    @Implementation
    protected static void startUpdateRes(boolean useHttps, String cfgHost, int cfgPort, String versionPath,
            String cdnHost, int cdnPort, String resUrlPath, String resDir) {
        record("startUpdateRes(" + cfgHost + ":" + cfgPort + versionPath + "," + cdnHost + ":" + cdnPort + resUrlPath + ")");
        if (updateError != 0) {
            sUpdateProgress = updateError;
            return;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL((useHttps ? "https://" : "http://") + cfgHost + ":" + cfgPort + versionPath).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            if (con.getResponseCode() != 200) {
                sUpdateProgress = -1003;
                return;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = con.getInputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            sUpdateSize = bos.size();
            sUpdateProgress = 1000;
        } catch (Exception e) {
            sUpdateProgress = -1003;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Implementation
    protected static int checkUpdateProgress() {
        return sUpdateProgress;
    }

    @Implementation
    protected static int getUpdateContentSize() {
        return sUpdateSize;
    }

    @Implementation
    protected static String getErrorLuaStack() {
        return errorLuaStack;
    }

    @Implementation
    protected static boolean keyEvent(int action, int keyCode, int unicode) {
        record("keyEvent(" + action + "," + keyCode + "," + unicode + ")");
        return true;
    }

    @Implementation
    protected static boolean setInputString(String str) {
        record("setInputString(" + str + ")");
        return true;
    }

    @Implementation
    protected static void nativeTouchesBegin(int id, float x, float y) {
        record("nativeTouchesBegin(" + id + "," + x + "," + y + ")");
    }

    @Implementation
    protected static void nativeTouchesEnd(int id, float x, float y) {
        record("nativeTouchesEnd(" + id + "," + x + "," + y + ")");
    }

    @Implementation
    protected static void setLoginUserName(String gameUserId, String token, String userName) {
        record("setLoginUserName(" + gameUserId + "," + token + "," + userName + ")");
    }

    @Implementation
    protected static void setPayResult(String orderId, int retCode, int payState, int provideState, int realSaveNum) {
        record("setPayResult(" + orderId + "," + retCode + "," + payState + "," + provideState + "," + realSaveNum + ")");
    }

    @Implementation
    protected static void onShareResultCallBack(int code) {
        record("onShareResultCallBack(" + code + ")");
    }

    @Implementation
    protected static void onReGetAnnouncementDone() {
        record("onReGetAnnouncementDone()");
    }

    @Implementation
    protected static void onReGetServerlistDone() {
        record("onReGetServerlistDone()");
    }

    @Implementation
    protected static void pause() {
        record("pause()");
    }

    @Implementation
    protected static void resume() {
        record("resume()");
    }

    @Implementation
    protected static int getRoleInfoId() {
        return roleId;
    }

    @Implementation
    protected static int getRoleInfoLevel() {
        return roleLevel;
    }

    @Implementation
    protected static String getRoleInfoName() {
        return roleName;
    }

    @Implementation
    protected static int getRoleInfoServerId() {
        return roleServerId;
    }

    @Implementation
    protected static String getRoleInfoServerName() {
        return roleServerName;
    }

    @Implementation
    protected static int getRoleInfoVip() {
        return roleVip;
    }

    @Implementation
    protected static int getRoleInfoYuanbao() {
        return roleYuanbao;
    }

    @Implementation
    protected static String getRoleInfoGuildName() {
        return roleGuildName;
    }
}
