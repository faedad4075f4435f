package valtavia;

import android.content.Context;

/**
 * Receives the login result and the server settings of the platform SDK.
 */
public interface IPlugin {
    /**
     * Login result, with the platform name, its token and the current context.
     */
    void onResult(String status, String message, String platform, String token, Context context);

    void onResult();

    void onSetting(String setting);
}
