/*
 * A single shared object holds a channel's configuration and connects the game to the SDK's
 * components. `initAllConfigs` loads the configuration through `ComponentFactory`, and every
 * getter reads from it, returning an empty string or 0 when it is absent. `UnionSDKInit` stores
 * the game's activity and then starts the user, pay and test components. Results from those
 * components reach the game through the `UnionSDKListener` set by `setSDKListener`. The host
 * activity's lifecycle calls are passed on to the `IActivityListener` set by
 * `setActivityCallback`.
 */
package com.bh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.components.UnionSDKPayInterface;
import com.bh.sdk.components.UnionSDKTestInterface;
import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.utils.SDKTools;

/**
 * 渠道SDK管理类
 *
 */
public class UnionSDKInterface {
    public static final int TESTIN = 3;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    // 渠道ID
    private static String channel = "";
    /**
     * Created on the first `getInstance` call and returned on every later call.
     */
    private static UnionSDKInterface instance;
    /**
     * Bound to the main looper in the constructor, so `runOnMainThread` queues work on the UI
     * thread whatever thread calls it.
     */
    private Handler mainThreadHandler;
    /**
     * Set by `UnionSDKInit`, so `getContext` returns null before that call.
     */
    private Activity context;
    /**
     * When true, `getGameID` reads manifest metadata instead of the configuration, and
     * `getCurrChannel` returns the fixed value "2001".
     */
    public boolean IsBeta = false;
    /**
     * Receives the results forwarded by the five callback methods below; while it is null, those
     * results are dropped rather than queued.
     */
    private UnionSDKListener listener;
    // 初始化配置时传入的上下文
    private Context configContext;
    // 当前使用的SDK渠道参数信息
    private SDKConfigData developInfo;

    private IGiftListener iGiftListener;
    private IBindListener iBindListener;
    /**
     * Target of every lifecycle method at the end of the class; each of those methods does nothing
     * while this is null.
     */
    private IActivityListener activityCallback;
    // 程序application
    private Application application;

    /**
     * Private, so instances are only made through `getInstance`.
     */
    private UnionSDKInterface() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static UnionSDKInterface getInstance() {
        if (instance == null) {
            instance = new UnionSDKInterface();
        }
        return instance;
    }

    /**
     * 获取当前的SDK参数信息
     */
    public SDKConfigData getSDKParams() {
        // Null until `initAllConfigs` has run; the getters below guard against that and return
        // fallbacks.
        return developInfo;
    }

    /**
     * 获取商家名
     */
    public String getMerchantName() {
        // Each getter follows the same pattern: if there is no configuration or the key is absent,
        // it returns an empty string, never null.
        if (null != developInfo && developInfo.contains("BHMerchantName"))
            return developInfo.getString("BHMerchantName");
        return "";
    }

    /**
     * 获取商家客服电话
     */
    public String getMerchantPhone() {
        if (null != developInfo && developInfo.contains("BHMerchantPhone"))
            return developInfo.getString("BHMerchantPhone");
        return "";
    }

    /**
     * 获取游戏ID
     */
    public String getGameID() {
        // `IsBeta` is checked first and bypasses the configuration; the value comes from the
        // application given to `setApplication`.
        if (IsBeta) return SDKTools.getMetaData(getApplication(), "LTGameID");
        if (null != developInfo && developInfo.contains("BHgameid"))
            return developInfo.getString("BHgameid");
        return "";
    }

    /**
     * 获取游戏名称
     */
    public String getGameName() {
        if (null != developInfo && developInfo.contains("BHgamename"))
            return developInfo.getString("BHgamename");
        return "";
    }

    /**
     * 从SDK配置参数获取打包时的游戏ID
     */
    public String getPackGameID() {
        // Reads the "GameID" key, not "BHgameid" as `getGameID` does, and ignores `IsBeta`.
        if (null != developInfo && developInfo.contains("GameID"))
            return developInfo.getString("GameID");
        return "";
    }

    /**
     * 获取当前分发的渠道
     */
    public String getCurrChannel() {
        if (IsBeta) return "2001";
        if (null != developInfo && developInfo.contains("channelid"))
            return developInfo.getString("channelid");
        return "";
    }

    /**
     * 获取横竖屏参数，未配置时返回0
     */
    public int getScreenOrientation() {
        // A missing key yields 0, so callers cannot tell 0 from "not configured".
        if (null != developInfo && developInfo.contains("BHscreenOrientation"))
            return developInfo.getInt("BHscreenOrientation");
        return 0;
    }

    /**
     * 获取平台统一扩展参数
     */
    public String getLTExtention() {
        if (null != developInfo && developInfo.contains("LTExtention"))
            return developInfo.getString("LTExtention");
        return "";
    }

    /**
     * 获取调查问卷配置
     */
    public String getIsSurvey() {
        if (null != developInfo && developInfo.contains("LTIsSurvey"))
            return developInfo.getString("LTIsSurvey");
        return "";
    }

    /**
     * 获取domain 域名
     */
    public String getDomaingurl() {
        if (null != developInfo && developInfo.contains("BHDomaingurl"))
            return developInfo.getString("BHDomaingurl");
        return "";
    }

    /**
     * 获取当前渠道支付回调地址
     */
    public String getNotifyUrl() {
        // Built by plain concatenation: domain "D" and channel "12" give "D/SDK12/payresult"; with
        // no configuration the result is "/SDK/payresult", and with `IsBeta` set the channel part
        // is "2001".
        return getDomaingurl() + "/SDK" + getCurrChannel() + "/payresult";
    }

    /**
     * 获取对接渠道时产生的指定ID
     */
    public String getChannelProductid(String Productid) {
        // The lookup key is the prefix plus the argument, so Productid "10" reads "Productid_10";
        // there is no fallback to the bare ID.
        if (null != developInfo && developInfo.contains("Productid_" + Productid))
            return developInfo.getString("Productid_" + Productid);
        return "";
    }

    /**
     * 获取对接渠道时产生的指定ID
     */
    public String getChannelProductidExt(String Productid) {
        // Same scheme with a longer prefix: "10" reads "Productid_ext_10".
        if (null != developInfo && developInfo.contains("Productid_ext_" + Productid))
            return developInfo.getString("Productid_ext_" + Productid);
        return "";
    }

    /**
     * 获取SDK服务器版本号
     */
    public String getSDKServerVesion() {
        if (null != developInfo && developInfo.contains("severvesion"))
            return developInfo.getString("severvesion");
        return "";
    }

    /**
     * 获取是否开启SDK数据断点采集
     */
    public String IsDataBreakpoint() {
        if (null != developInfo && developInfo.contains("BHDataBreakpoint"))
            return developInfo.getString("BHDataBreakpoint");
        return "";
    }

    /**
     * 设置SDK回调接口
     *
     */
    public void setSDKListener(UnionSDKListener listener) {
        // Replaces any earlier listener; results arriving before this call are lost.
        this.listener = listener;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setActivityCallback(IActivityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * 初始化渠道管理中的各个配置参数
     */
    public void initAllConfigs(Context context) {
        // Stored for later use; this method should run before any getter needs real values.
        configContext = context;
        //渠道
        ComponentFactory.getInstance().initAll(context);
        // Read only after the factory's `initAll` has run with the same context; until this
        // assignment the getters return fallbacks.
        this.developInfo = ComponentFactory.getInstance().getSDKConfigData(context);
    }

    /**
     * Stores the activity first, then initializes the user, pay and test components in that order.
     */
    public void UnionSDKInit(Activity context) {
        this.context = context;

        UnionSDKUserInterface.getInstance().init();
        UnionSDKPayInterface.getInstance().init();
        UnionSDKTestInterface.getInstance().init();
    }

    /**
     * The runnable is posted and runs later, never inline, even when called on the main thread.
     */
    public void runOnMainThread(Runnable r) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(r);
        } else if (context != null) {
            context.runOnUiThread(r);
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 登录结果返回
     */
    public void UnionSDKLoginCallBack(int Logincode, String msg, LTEntity user) {
        // The forwarding methods pass their arguments unchanged; the codes and messages are
        // defined by the components that call them.
        if (listener != null) {
            listener.LTUnionSDKLoginCallBack(Logincode, msg, user);
        }
    }

    /**
     * 初始化结果回调
     */
    public void UnionSDKInitCallBack(int Initcode, String msg) {
        if (listener != null) {
            listener.LTUnionSDKInitCallBack(Initcode, msg);
        }
    }

    /**
     * 支付返回
     */
    public void UnionSDKPayCallBack(int Paycode, String PayInfo) {
        if (listener != null) {
            listener.LTUnionSDKPayCallBack(Paycode, PayInfo);
        }
    }

    /**
     * 退出登录返回
     */
    public void UnionSDKLogoutCallBack(int Logoutcode, String msg) {
        if (listener != null) {
            listener.LTUnionSDKLogoutCallBack(Logoutcode, msg);
        }
    }

    /**
     * 退出游戏返回
     */
    public void UnionSDKExitgameCallBack(int Exitcode, String msg) {
        if (listener != null) {
            listener.LTUnionSDKExitgameCallBack(Exitcode, msg);
        }
    }

    /**
     * The host activity must call each of these from its own matching override for the SDK to see
     * the event.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != this.activityCallback) {
            this.activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (null != this.activityCallback) {
            this.activityCallback.onBackPressed();
        }
    }

    public void onPause() {
        if (null != this.activityCallback) {
            this.activityCallback.onPause();
        }
    }

    public void onResume() {
        if (null != this.activityCallback) {
            this.activityCallback.onResume();
        }
    }

    public void onStart() {
        if (null != this.activityCallback) {
            this.activityCallback.onStart();
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != this.activityCallback) {
            this.activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (null != this.activityCallback) {
            this.activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (null != this.activityCallback) {
            this.activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (null != this.activityCallback) {
            this.activityCallback.onRestart();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != this.activityCallback) {
            this.activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != this.activityCallback) {
            this.activityCallback.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Arrays are handed over as received, with no copying or length checks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != this.activityCallback) {
            this.activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
