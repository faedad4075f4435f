/*
 * Singleton bridge between the union SDK and a game platform's login, payment and tracking code.
 * initSDK stores the activity, starts tracking and Facebook setup, and registers activity
 * callbacks that route results to Facebook or billing. login and logout hand a plugin callback to
 * UnityGame, and pay builds a GoogleProduct from the order and starts billing. sendRoleInfo must
 * run before pay, because pay reads the saved role info. Results come back through the inner
 * plugin and googleBillingPlugin classes, which turn them into union SDK login and pay callback
 * codes.
 */
package com.platform.sdk;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bh.sdk.IActivityListener;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.SDKConfigData;
import com.bh.sdk.UnionSDKInterface;

import generalClass.GameInfo;
import generalClass.GameSDK;
import generalClass.MgoConfig;

import galdeBex.GoogleBillingPayment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import statistic.Appsflyer;

import valtavia.GoogleBillingPlugin;
import valtavia.IPlugin;

public class PlatformSDK {
    public static final String TAG = "UnionSDKLog.GO";
    private static PlatformSDK instance;

    private Activity activity;
    /**
     * Set during initSDK from the union SDK's orientation: landscape stays landscape, and any
     * other value becomes reverse portrait.
     */
    private int screen;
    /**
     * Replaced with a new instance on each pay call, so later login, logout and activity-result
     * handling use whichever instance pay last created.
     */
    UnityGame unityGame = new UnityGame();
    /**
     * Shared billing object: pay hands it to each new UnityGame, and onDestroy disposes its
     * helper.
     */
    GoogleBillingPayment googleBillingPayment = new GoogleBillingPayment();
    GameInfo gameInfo = new GameInfo();
    /**
     * Saved by sendRoleInfo; pay reads player and server ids from it, so it must be set before the
     * first purchase.
     */
    RoleInfo roleinfo;
    /**
     * Static, so the app id from the last parsed config can be read without an instance.
     */
    public static String Appid;
    public String game_name;
    LTEntity local_entity;
    /**
     * Creates the single instance on the first call; every caller then shares this object and its
     * fields.
     */
    public static PlatformSDK getInstance(){
        if (instance == null) {
            instance = new PlatformSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKConfigData SDKParams) {
        Appid = SDKParams.getString("APPID");
        game_name = SDKParams.getString("BHgamename");
    }

    /**
     * Full init path: reads the app id and game name, runs the activity setup, then reports init
     * result code 1 with an empty message. The report is sent even if tracking calls threw,
     * because those errors are caught.
     */
    public void initSDK(Activity activity, SDKConfigData SDKParams){
        parseSDKParams(SDKParams);
        initSDK(activity);
        Log.d(TAG,"start init");
        LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1,"");
    }

    public void initSDK(Activity activity){
        Log.d(TAG,"start init GMO");
        this.activity = activity;
        // Any failure in context setup, tracking, statistics or Facebook init is printed and
        // swallowed, so orientation and the activity callbacks below are still set up.
        try {
            unityGame.setContext(this.activity);
            Appsflyer.getInstance().startTracking(activity);
            unityGame.startStatistic(activity.getIntent(), "onCreate");
            unityGame.initFBSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (UnionSDKInterface.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else {
            screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        // Registers lifecycle hooks with the union SDK; only result, new-intent, resume and
        // destroy do any work.
        LTUnionSDK.getInstance().LTsetActivityCallback(new IActivityListener() {

            @Override
            public void onPause() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Nothing is routed before initSDK has stored an activity.
                if (PlatformSDK.this.activity!=null) {
                    // A result that is not Facebook's goes on to billing.
                    boolean handledByFB = unityGame.onFacebookActivityResult(requestCode, resultCode, data, PlatformSDK.this.activity);
                    if (handledByFB) {
                        Log.d(TAG, "Handle by fb");
                    } else if (unityGame.getGoogleBillingPayment().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                        Log.d(TAG, "onActivityResult handled by IABUtil.");
                    }
                }
            }
            @Override
            public void onNewIntent(Intent intent) {
                // Feeds the new intent to statistics under the label onNewIntent, matching the
                // onCreate call made at init.
                unityGame.startStatistic(intent, "onNewIntent");
            }

            @Override
            public void onResume() {
                // Each resume pushes the activity saved at init into GameSDK as both its context
                // and its activity.
                if (PlatformSDK.this.activity!=null) {
                    GameSDK.getInstance().setContext(PlatformSDK.this.activity);
                    GameSDK.getInstance().setActivity(PlatformSDK.this.activity);
                }
            }

            @Override
            public void onDestroy() {
                // Disposes the helper only if one exists; the field is cleared either way.
                if (googleBillingPayment.getIabHelper() != null) {
                    googleBillingPayment.getIabHelper().dispose();
                }

                googleBillingPayment.setIabHelper(null);
            }


            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onBackPressed() {

            }


            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
            @Override
            public void onRestart() {
            }
        });

    }

    /**
     * Uses the activity stored by initSDK rather than the argument, so initSDK must run first; the
     * login outcome arrives through the plugin instance passed here.
     */
    public void login (Activity activity){
        Log.d(TAG,"start login");
        unityGame.setContext(this.activity);
        unityGame.start(new plugin());
    }

    /**
     * Precondition: sendRoleInfo has run, otherwise roleinfo is null and reading its ids throws
     * NullPointerException. The outcome arrives through googleBillingPlugin.buyItem.
     */
    public void pay(Activity activity,LTProduct ltProduct){
        Log.d(TAG,"start pay");
        // This local GameInfo, not the field, carries the role and server ids into billing.
        GameInfo gameInfo = new GameInfo();
        gameInfo.setRoleId(roleinfo.getPlayerid());
        gameInfo.setServerId(roleinfo.getServerid());
        GoogleProduct product = new GoogleProduct();

        String itemId = ltProduct.getProductId();
        Log.d(TAG,"pay..itemId="+itemId);
        // The product holds a single id, the union product id; gamepoint is fixed at 0, and the
        // union order id becomes the transaction number.
        product.setId(new String[]{itemId});
        product.setGamepoint(0);
        product.setTransactionNumber(ltProduct.getOrderId());
        product.setType("purchase");
        // A fresh UnityGame is made for each purchase and wired to the shared billing object, the
        // stored activity, the configured public key, the product and the role info before billing
        // starts.
        unityGame = new UnityGame();
        unityGame.setGoogleBillingPayment(googleBillingPayment);
        unityGame.setContext(this.activity);
        unityGame.setActivity(this.activity);
        unityGame.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
        unityGame.setGoogleProduct(product);
        unityGame.setGameInfo(gameInfo);
        unityGame.startGoogleBilling(new googleBillingPlugin());
    }

    /**
     * Stores the role info first. The two parses keep no value, but they throw
     * NumberFormatException if send type or role level is not an integer, after roleinfo has
     * already been replaced. The entity argument is not stored.
     */
    public void sendRoleInfo(RoleInfo data ,LTEntity local_entity){
        roleinfo = data;
        Integer.parseInt(data.getSendtype());
        Integer.parseInt(data.getRolelevel());
    }

    public void logout(Activity activity){
        Log.d(TAG,"start logout");
        // Unlike login, this uses the activity passed in; the account-change result comes back
        // through the plugin instance.
        unityGame.setContext(activity);
        unityGame.changeAcc(new plugin());
    }

    /**
     * Exit, account center and floating window requests are accepted here but perform no action.
     */
    public void exitgame(Activity activity) {

    }

    public boolean isltexitgame() {
        return false;
    }

    public void accountcenter(Activity activity){
    }

    public void showwindowmanager(Activity activity, boolean isShowAssistiveTouch){

    }


    /**
     * Login callback for UnityGame that maps platform results onto union login codes.
     */
    public class plugin implements IPlugin {

        /**
         * Status "1" is reported as login success code 4 with the token, any other as login failure
         * code 5; appDate is the current epoch time in milliseconds.
         */
        public void onResult(String status, String message, String platform, String token, Context context) {
            Log.d(TAG,"onBackPressed in OnResult");
            if (!"1".equals(status)) {
                LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(5,"登录失败",null);
                return;
            }
            // The list passed on success holds four pairs in this order: token, appDate, userFrom
            // and extra.
            ArrayList<NameValuePair> userExtraData = new ArrayList<NameValuePair>();
            userExtraData.add(new BasicNameValuePair("token",token));
            userExtraData.add(new BasicNameValuePair("appDate", String.valueOf(System.currentTimeMillis())));
            userExtraData.add(new BasicNameValuePair("userFrom",  "android"));
            userExtraData.add(new BasicNameValuePair("extra", "rx"));
            LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(4,"登录成功",userExtraData);

        }

        /** The login screens were closed: login cancel 6. */
        @Override
        public void onResult() {
            LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(6,"登录取消",null);
        }

        /**
         * The setting JSON is parsed only as a check; a parse error is logged, and the onSetting
         * log line follows either way.
         */
        public void onSetting(String setting) {
            try {
                JSONObject obj = new JSONObject(setting);
            }catch(Exception e){
                Log.d(TAG,"error : "+e.toString());
            }
            Log.d(TAG,"onSetting");

        }

    }

    /**
     * Billing callback that turns purchase results into union pay codes: 11 for success and 12 for
     * failure.
     */
    public class googleBillingPlugin implements GoogleBillingPlugin{

        /**
         * Overload without purchase data: always reports pay failure 12, whatever the status.
         */
        public String buyItem(int status, String message, String platform,GameSDK gameSDK) {
            Log.d(TAG,"status: "+status+"message : "+message+" platform : "+platform);
            LTUnionSDK.getInstance().LTUnionSDKPayCallBack(12,"");
            return null;
        }

        /**
         * Only status 1 reports success 11; for example, status 0 or 2 reports 12. Both overloads
         * return null.
         */
        public String buyItem(int status, String message, String platform, Purchase purchaseData, GameSDK gameSDK) {
            Log.d(TAG,"status: "+status+"message : "+message+" platform : "+platform);
            Log.d(TAG,"ProductId : "+gameSDK.getProductId());
            Log.d(TAG,"gamepoint"+gameSDK.getGamepoint());
            if (status==1){
                LTUnionSDK.getInstance().LTUnionSDKPayCallBack(11,"");
            }else{
                LTUnionSDK.getInstance().LTUnionSDKPayCallBack(12,"");
            }
            return null;
        }

        /**
         * Inventory results are not used.
         */
        public void getInventory(List<SkuDetails> skuDetailsList){

        }

    }
}
