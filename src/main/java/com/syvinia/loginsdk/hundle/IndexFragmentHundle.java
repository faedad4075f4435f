/*
 * Drives the landing screen, which offers Facebook, Google, account login and guest entry. The
 * constructor takes the Facebook and Google helpers from the SDK, onCreate initialises the
 * Facebook SDK, and onCreateView wires the Facebook LoginButton and the Google sign-in button.
 * Results of both sign-in flows return through onActivityResult and are split by request code. The
 * guest button uses the SDK as its click listener. isSuccess turns a JSON reply into a toast and
 * saves the reply on the client when status is 0.
 */
package com.syvinia.loginsdk.hundle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import channel.MGOFacebook;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import google.Google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landing screen with Facebook, Google, account login and guest entry.
 */
public class IndexFragmentHundle extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    Button registerVistor;

    LoginButton loginButton;
    LinearLayout facebookLogin;
    private LinearLayout mfb_connect;
    SignInButton signInButton;

    GoogleApiClient mGoogleApiClient;
    SignInButton googleLogin;
    Button googlesignButton;

    ToggleButton btnGoogleLogin;
    ToggleButton btnFacebookLogin;
    ToggleButton goLogin;

    /**
     * Java runs field initializers before the constructor body, so this is already set when the
     * constructor reads the helpers from it.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    private MGOFacebook mgoFacebook;
    private Google google;


    private String requestId;
    private String vistorAcc;

    /**
     * The channel helpers come from the SDK when the fragment is built, not when it is attached.
     */
    public IndexFragmentHundle(){
        mgoFacebook = gameSDK.getMGOFacebook();
        google = gameSDK.getGoogle();
    }

    public static IndexFragmentHundle newInstance() {
        return new IndexFragmentHundle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when a client exists. onStop disconnects only a non-null client that is
        // connected.
        if(mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the Facebook SDK is initialised before
        // setLoginButton is called.
        mgoFacebook.initFBSdk(getActivity());
    }

    @Override
    public void onStop() {
        if(mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setParameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_index_hundle"), container,
                false);

        loginButton = (LoginButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "facebookAuthLogin"));
        mgoFacebook.setLoginButton(loginButton, this);
        mgoFacebook.showView(facebookLogin, rootView);

        googlesignButton = (Button) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "btnGoogleLogin"));
        // The Google helper receives the activity, this fragment and the button it should wire.
        google.initSignIn(this.getActivity(), this, googlesignButton);

        btnFacebookLogin = (ToggleButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "btnFacebookLogin"));
        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // performClick makes the toggle start the same login as the Facebook LoginButton.
                loginButton.performClick();
            }
        });

        goLogin = (ToggleButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "btnGoLogin"));
        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG_MSG","go");
                // Account login replaces this screen in content_frame with LoginFragmentHundle.
                gameSDK.getRedirect().redirectToFragment(new LoginFragmentHundle(), MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "LoginFragmentHundle");

            }
        });

        registerVistor = (Button)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","inGameVistor"));
        // Must come after registerVistor is bound. It registers that button with the SDK and
        // attaches the SDK as its listener.
        sendOnClickRegisterData();



        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");


        return rootView;
    }

    /**
     * Called from onResume. It takes the activity's SDK and layout, registers this fragment, and
     * gives the same SDK to the Facebook helper.
     */
    public void setParameter(){
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
        mgoFacebook.setGameSDK(gameSDK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode picks the route. resultCode goes to the Facebook helper, while the
        // Google branch receives just the data intent.
        super.onActivityResult(requestCode, resultCode, data);

        // RC_SIGN_IN is the Google sign-in request; everything else goes to Facebook
        if (requestCode == Google.RC_SIGN_IN) {
            google.handleSignInResult(data);
        } else {
            Log.d("DEBUG_MSG", "onActivityResult Request code : "+ requestCode);
            mgoFacebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google connection is only logged; the screen does not change.
        Log.d("DEBUG_MSG", "connectionResult : "+connectionResult.toString());
    }


    public void setAcc(String acc){
        vistorAcc = acc;
    }

    public  void sendOnClickRegisterData(){
        setGameSDK();
        registerVistor.setOnClickListener(gameSDK);
    }

    /**
     * Same setup as the register screens: the context, this fragment, the SDK as its own redirect
     * and the guest button.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(registerVistor);
    }

    public Button getButton(){ return registerVistor; }

    /**
     * Example: {"status":"0","msg":"ok"} passes the whole object to setSaveInClient, then toasts
     * the localized status and message labels with 0 and ok. A status of 2 gives the same toast
     * without saving. A missing key or a non-numeric status throws before any toast.
     */
    public void isSuccess(JSONObject json) throws JSONException {
        int status = Integer.parseInt(json.getString("status"));
        String msg = json.getString("msg");
        if(status == 0) {
            gameSDK.setSaveInClient(json);
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  "+ GameSDK.getInstance().getMessage("message") +":  "+ msg, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  "+ GameSDK.getInstance().getMessage("message") +":  "+ msg, Toast.LENGTH_SHORT).show();

        }
    }
}
