package generalClass;

import android.util.Log;

/**
 * Debug logging of the SDK; test mode (blocking api calls) is on only while MgoConfig.debug is set.
 */
public class LogCatDebug {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void debug(String tag, String msg) {
        // deviceId shows as "null" until setDeviceId is called.
        Log.d(tag, "[" + deviceId + "] " + msg);
    }

    public static boolean isTestMode() {
        return MgoConfig.debug;
    }
}
