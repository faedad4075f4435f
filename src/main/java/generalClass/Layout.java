package generalClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import com.syvinia.api.Api;

/**
 * Dialogs of the login module: the token check result, the reconnect box, the loading screen and
 * the web pages (agreement, policies, customer service) whose addresses come from the settings.
 */
public class Layout {
    private ProgressDialog loadingDialog;

    private GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    /** Result of the saved-token check: a valid token goes on to the game, otherwise the login screens open. */
    public void addRequestDialog(String status, String msg) {
        GameSDK gameSDK = getGameSDK();
        // Only status "1" passes; any other value, null included, shows the error and reopens the
        // login screens.
        if ("1".equals(status)) {
            gameSDK.getRedirect().redirectToLibraryGameActivity(true);
        } else {
            com.syvinia.api.Layout.showErrorMessage(gameSDK.getContext(), status, msg);
            gameSDK.getRedirect().redirectToLoginActivity();
        }
    }

    public void renderReConnectBox(final GameSDK gameSDK) {
        com.syvinia.api.Layout.renderReConnectBox(gameSDK.getContext(), new Api.Action() {
            @Override
            public void perform() {
                gameSDK.sendToAsync();
            }
        });
    }

    public void setLoadingScreen() {
        // Dismissing first keeps at most one loading dialog on screen.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(getGameSDK().getContext());
        // Not cancelable, so it stays until dismissLoadingDialog is called.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getGameSDK().getMessage("inProgress"));
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared either way, so a later dismiss does nothing.
        loadingDialog = null;
    }

    /** Shows the page whose address the settings hold under urlKey, titled with the string titleKey. */
    public void addWebView(String urlKey, String titleKey, String anchor) {
        Context context = getGameSDK().getContext();
        WebView webView = new WebView(context);
        // A missing key gives an empty string, leaving the address as just the anchor.
        webView.loadUrl(getGameSDK().getMgoConfig().getSettings().optString(urlKey) + anchor);
        new AlertDialog.Builder(context)
                .setTitle(getGameSDK().getMessage(titleKey))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
