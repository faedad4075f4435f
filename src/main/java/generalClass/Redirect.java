/*
 * Holds an optional GameSDK that falls back to the singleton, and a Callback that the current flow
 * leaves for a screen to run later through getCallback. Screen changes replace a container on the
 * current FragmentActivity and add a back stack entry. The login result records the user with
 * AppsFlyer before calling the plugin's onResult.
 */
package generalClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.gamone.VisitorLoginFragmentGameone;
import com.syvinia.loginsdk.hundle.VisitorLoginFragmentHundle;

import statistic.Appsflyer;

/**
 * Moves between the login screens and hands the login back to the game through the IPlugin that
 * UnityGame.start registered.
 */
public class Redirect {
    private GameSDK gameSDK;
    /**
     * Overwritten by redirectToLibraryGameActivity and promptAlert; getCallback returns whichever
     * was set last.
     */
    private Callback callback;

    public interface Callback {
        void next();
    }

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    public GameSDK getGameSDK() {
        return gameSDK == null ? GameSDK.getInstance() : gameSDK;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public boolean isVistor() {
        // Matches the login source string vistor exactly as GameSDK stores it.
        return "vistor".equals(getGameSDK().getLoginFrom());
    }

    public void redirectToLoginActivity() {
        getGameSDK().getContext().startActivity(new Intent(getGameSDK().getContext(), LoginActivity.class));
    }

    /**
     * Reports the saved login to the game. A guest still on the login screens first gets the guest
     * screen, whose continue button reports it.
     */
    public void redirectToLibraryGameActivity(final boolean isLogin) {
        // Sets the AppsFlyer customer id before logging the login event, then passes "1" or "0"
        // from isLogin, with account, source, token and context, to the plugin.
        this.callback = new Callback() {
            @Override
            public void next() {
                GameSDK sdk = getGameSDK();
                Appsflyer.getInstance().setCustomerId(sdk.getMgoUid());
                Appsflyer.getInstance().login(sdk.getContext(), sdk.getLoginFrom());
                sdk.getIPlugin().onResult(isLogin ? "1" : "0", sdk.getMgoAcc(), sdk.getLoginFrom(), sdk.getMgoToken(), sdk.getContext());
            }
        };
        Activity activity = getGameSDK().getActivity();
        // The guest screen needs a live LoginActivity to host it; from anywhere else, or for a
        // non-guest, the result goes out at once.
        if (isVistor() && getGameSDK().getGuestPopUp() && activity instanceof LoginActivity && !activity.isFinishing()) {
            Fragment visitor = MgoConfig.layoutNum == 1 ? VisitorLoginFragmentHundle.newInstance() : VisitorLoginFragmentGameone.newInstance();
            redirectToFragment(visitor, MResource.getIdByName(activity, "id", "content_frame"), visitor.getClass().getSimpleName());
        } else {
            this.callback.next();
        }
    }

    public void promptAlert(String msg, final Callback callback) {
        this.callback = callback;
        // Cancel only closes the dialog; the callback stays stored and is not run.
        new AlertDialog.Builder(getGameSDK().getContext())
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.next();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void redirectToFragment(Fragment fragment, int containerId, String tag) {
        // Throws ClassCastException unless the current activity is a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) getGameSDK().getActivity();
        // The tag names both the fragment and its back stack entry, so a back press returns to the
        // previous screen.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The three page methods differ only in the settings key for the address and the name of the
     * title string; each passes an empty anchor.
     */
    public void CallCustomerService() {
        getGameSDK().getLayout().addWebView("customerServiceUrl", "customerService", "");
    }

    public void showUserPolicy() {
        getGameSDK().getLayout().addWebView("userPolicyUrl", "userPolicy", "");
    }

    public void showPrivacyPolicy() {
        getGameSDK().getLayout().addWebView("privacyPolicyUrl", "privacyPolicy", "");
    }
}
