/*
 * Forwards game events to AppsFlyer analytics through a lazily created singleton. startTracking
 * must run before any event is logged: it supplies the device's Android ID instead of the IMEI,
 * sets HKD as the default currency and starts the SDK on the Activity's Application. Each event
 * method asks the game's MgoConfig for an event name, keyed by action and source. It then builds a
 * parameter map and logs the event under that name. invite and share switch to a fixed failure
 * event name when the error string is not empty.
 */
package statistic;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import java.util.HashMap;
import java.util.Map;

public class Appsflyer
{

    private Appsflyer() {
    }

    /**
     * The JVM initialises Holder on the first call to getInstance and does so once, even across
     * threads, so INSTANCE is built lazily and only once.
     */
    private static class Holder
    {
        static final Appsflyer INSTANCE = new Appsflyer();
    }

    public static Appsflyer getInstance()
    {
        return Appsflyer.Holder.INSTANCE;
    }

    public MgoConfig getMgoConfig()
    {
        return GameSDK.getInstance().getMgoConfig();
    }

    public void startTracking(Context context)
    {
        // The Android ID is read from secure settings and passed to the SDK because IMEI
        // collection is turned off on the next line.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);

        // 預設幣別為HKD
        AppsFlyerLib.getInstance().setCurrencyCode("HKD");
        // The context must be an Activity because it is cast to reach the Application; any other
        // Context type throws ClassCastException here.
        AppsFlyerLib.getInstance().start(((Activity) context).getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }

    public void setCustomerId(String customerId)
    {
        AppsFlyerLib.getInstance().setCustomerUserId(customerId);
    }

    public void login(Context context, String loginFrom)
    {
        // The event name comes from config, and the same source string is also sent as the source
        // parameter.
        String key = getMgoConfig().getAppsFlyerTag("login", loginFrom);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("source", loginFrom);

        AppsFlyerLib.getInstance().logEvent(context, key, eventValue);

        // 同時記錄 af_login 事件
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    public void invite(Context context, String inviteFrom, String remarks, String status, String error)
    {
        String key = getMgoConfig().getAppsFlyerTag("invite", inviteFrom);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("inviteFrom", inviteFrom);
        eventValue.put(AFInAppEventParameterName.DESCRIPTION, remarks);
        eventValue.put("status", status);
        eventValue.put("error", error);
        // Only an exactly empty error string counts as success; a null error also goes to
        // inviteFail, because "".equals(null) is false.
        if ("".equals(error)) {
            AppsFlyerLib.getInstance().logEvent(context, key, eventValue);
        } else {
            AppsFlyerLib.getInstance().logEvent(context, "inviteFail", eventValue);
        }
    }

    public void share(Context context, String shareFrom, String remarks, String status, String error)
    {
        String key = getMgoConfig().getAppsFlyerTag("share", shareFrom);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("shareFrom", shareFrom);
        eventValue.put(AFInAppEventParameterName.DESCRIPTION, remarks);
        eventValue.put("status", status);
        eventValue.put("error", error);

        // Same rule as invite: a non-empty or null error logs shareFail instead of the configured
        // event name.
        if ("".equals(error)) {
            AppsFlyerLib.getInstance().logEvent(context, key, eventValue);
        } else {
            AppsFlyerLib.getInstance().logEvent(context, "shareFail", eventValue);
        }
    }

    public void purchase(
            Context context,
            String purchaseFrom,
            String contentId,
            String currency,
            double purchaseAmount)
    {
        String key = getMgoConfig().getAppsFlyerTag("purchase", purchaseFrom);

        Map<String, Object> eventValue = new HashMap<>();
        // Content type is fixed at consume and quantity at 1. The currency comes from the caller
        // rather than from the HKD default set in startTracking, and revenue is the double passed
        // in.
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "consume");
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        eventValue.put(AFInAppEventParameterName.REVENUE, purchaseAmount);
        eventValue.put(AFInAppEventParameterName.QUANTITY, 1);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);

        AppsFlyerLib.getInstance().logEvent(context, key, eventValue);
    }
}
