package com.platform.sdk;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import generalClass.GameInfo;
import generalClass.GameSDK;
import generalClass.Layout;

import galdeBex.GoogleBillingPayment;

import java.util.HashMap;

import org.json.JSONException;

import valtavia.GoogleBillingPlugin;
import valtavia.IPlugin;

/**
 * Entry of the platform SDK for the game: statistics, Facebook, login (saved token or the login
 * screens) and Google Play billing, all through the GameSDK singleton.
 */
public class UnityGame {
    private Context context;

    private GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
        getGameSDK().setContext(context);
    }

    public void setActivity(Activity activity) {
        getGameSDK().setActivity(activity);
    }

    public void startStatistic(Intent intent, String from) {
        getGameSDK().getStatistic().parseQueryString(intent);
        if ("onCreate".equals(from)) {
            getGameSDK().getStatistic().getFirstLaunch();
        }
    }

    public void initFBSDK() {
        getGameSDK().getMGOFacebook().initFBSdk((Activity) context);
    }

    public boolean onFacebookActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return getGameSDK().getMGOFacebook().onShareActivityResult(requestCode, resultCode, data, activity);
    }

    /** Fetches the settings, then logs in with the saved token, or opens the login screens. */
    public void start(IPlugin plugin) {
        GameSDK gameSDK = getGameSDK();
        gameSDK.setIPlugin(plugin);
        gameSDK.setActivity((Activity) context);
        gameSDK.setLayout(new Layout());
        gameSDK.isSettingEnable(new HashMap<String, String>());
        gameSDK.setPostParam(new HashMap<String, String>());
        if (gameSDK.isExistsToken()) {
            gameSDK.authToken();
        } else {
            gameSDK.getRedirect().redirectToLoginActivity();
        }
    }

    /** Clears the saved login and opens the login screens again. */
    public void changeAcc(IPlugin plugin) {
        getGameSDK().setIPlugin(plugin);
        getGameSDK().clearDataInPhone();
        getGameSDK().getRedirect().redirectToLoginActivity();
    }

    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        getGameSDK().setGoogleBillingPayment(googleBillingPayment);
    }

    public GoogleBillingPayment getGoogleBillingPayment() {
        return getGameSDK().getGoogleBillingPayment();
    }

    public void setBase64EncodedPublicKey(String key) {
        getGoogleBillingPayment().setBase64EncodedPublicKey(key);
    }

    public void setGoogleProduct(GoogleProduct googleProduct) {
        getGoogleBillingPayment().setGoogleProduct(googleProduct);
    }

    public void setGameInfo(GameInfo gameInfo) {
        getGameSDK().setGameInfo(gameInfo);
    }

    public void startGoogleBilling(GoogleBillingPlugin plugin) {
        getGoogleBillingPayment().setGoogleBillingPlugin(plugin);
        try {
            getGoogleBillingPayment().setPayment();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
