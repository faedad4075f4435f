package generalClass;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Platform settings: the skin of the login screens, the debug flag, the account service address
 * (manifest meta-data MgoApiUrl) and the settings the server sends (interface 7).
 */
public class MgoConfig {
    /** 0 = Gameone skin, 1 = Hundle skin. */
    public static int layoutNum = 0;
    public static boolean debug = false;
    public static final String API_URL_KEY = "MgoApiUrl";

    private JSONObject settings;

    /** The billing public key placeholder; purchases stay unverified until a real key is set. */
    public static String getBase64Key() {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    /** The account service address from the manifest, or the given default when none is set. */
    public static String getApiUrl(Context context, String defaultUrl) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An empty meta-data value is still returned; only a missing one falls back.
            if (info.metaData != null && info.metaData.getString(API_URL_KEY) != null) {
                return info.metaData.getString(API_URL_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultUrl;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public JSONObject getSettings() {
        // Never null: missing settings read as an empty object, so every opt call gives its
        // default.
        return this.settings == null ? new JSONObject() : this.settings;
    }

    public boolean isSettingNull() {
        return this.settings == null;
    }

    /** Hands the settings to the Facebook channel and to the game's plugin. */
    public void renderSetting() {
        JSONObject setting = getSettings();
        GameSDK gameSDK = GameSDK.getInstance();
        gameSDK.getMGOFacebook().setUrl(setting.optString("fbInviteUrl"), setting.optString("fbShareUrl"));
        // Facebook login stays hidden unless the settings set hiddenFBLogin to false.
        gameSDK.getMGOFacebook().setHiddenLogin(setting.optBoolean("hiddenFBLogin", true));
        gameSDK.getMGOFacebook().refreshView();
        // The plugin is told only when one is registered.
        if (gameSDK.getIPlugin() != null) gameSDK.getIPlugin().onSetting(setting.toString());
    }

    /** The AppsFlyer event name for an event and source, from settings.appsFlyer.{event}.{source}. */
    public String getAppsFlyerTag(String event, String source) {
        JSONObject tags = getSettings().optJSONObject("appsFlyer");
        JSONObject eventTags = tags == null ? null : tags.optJSONObject(event);
        String defaultTag = event + "_" + source;
        // For example, event "purchase" and source "google" with no mapping give
        // "purchase_google".
        return eventTags == null ? defaultTag : eventTags.optString(source, defaultTag);
    }

    public String[] getClearAdidActivity() {
        return getList("clearAdidActivity");
    }

    public String[] getClearAdidSource() {
        return getList("clearAdidSource");
    }

    private String[] getList(String key) {
        JSONArray array = getSettings().optJSONArray(key);
        // A missing or non-array key yields an empty array, never null.
        String[] list = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < list.length; i++) {
            list[i] = array.optString(i);
        }
        return list;
    }
}
