/*
 * Sets up Google sign-in for a login fragment and hands the signed-in account to the game SDK.
 * initSignIn has to run first: it builds a client that asks for an ID token and the email, and it
 * wires the button to start the sign-in intent through the fragment. The answer therefore returns
 * to that fragment under RC_SIGN_IN, and its intent goes to handleSignInResult, which passes the
 * account id and token on as a "google" third-party login.
 */
package google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import generalClass.GameSDK;
import generalClass.MResource;

/**
 * Google sign-in of the login screen: the button starts Google's sign-in screen (request 9001),
 * whose account and ID token (asked for the server client id google_server_client_id) are then checked by
 * the account service (interface 15).
 */
public class Google {
    public static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient googleSignInClient;

    public void initSignIn(Activity activity, final Fragment fragment, Button button) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(MResource.getIdByName(activity, "string", "google_server_client_id")))
                .requestEmail()
                .build();
        // Kept in a field because the click listener reads it each time the button is pressed,
        // long after this method returns.
        googleSignInClient = GoogleSignIn.getClient(activity, options);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, not the activity, so the fragment gets the result for
                // request code RC_SIGN_IN.
                fragment.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    public void handleSignInResult(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // A missing ID token becomes an empty string, so auth3rdLogin never receives null for
            // it.
            String token = account.getIdToken() == null ? "" : account.getIdToken();
            GameSDK.getInstance().auth3rdLogin(account.getId(), "google", token);
        } catch (ApiException e) {
            // A failed or cancelled sign-in only logs its status code; no login is attempted and
            // nothing is reported to the game.
            Log.d("DEBUG_MSG", "google sign in failed, code: " + e.getStatusCode());
        }
    }
}
