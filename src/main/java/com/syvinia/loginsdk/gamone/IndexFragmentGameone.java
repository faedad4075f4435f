/*
 * Entry login screen offering Facebook, Google, account login and guest registration. onCreate
 * starts the Facebook SDK before the view exists. onCreateView then binds the Facebook LoginButton
 * and the Google sign-in button, and makes the visible Facebook toggle click the Facebook button.
 * It also opens GoLoginFragmentGameone from the account toggle and makes GameSDK the guest
 * button's listener once the SDK holds the context, this fragment, itself as redirect, and that
 * button. onActivityResult splits results between the Google and Facebook helpers, and isSuccess
 * reports a guest-registration reply, saving it when the status is 0. onResume swaps in the
 * activity's GameSDK and passes it to the Facebook helper.
 */
package com.syvinia.loginsdk.gamone;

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
 * 融合版-頭像
 */
public class IndexFragmentGameone extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    SignInButton googleLogin;
    /**
     * 註冊端點
     */
    private String requestId;
    /**
     * 訪客帳號
     */
    private String vistorAcc;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    //FB
    LoginButton loginButton;

    LinearLayout facebookLogin;

    private LinearLayout mfb_connect;

    //接口
    private MGOFacebook mgoFacebook = gameSDK.getMGOFacebook();
    /**
     * These helpers are read from the singleton when the fragment object is built, so they come
     * from GameSDK.getInstance() even after setParameter replaces gameSDK.
     */
    private Google google = gameSDK.getGoogle();
    SignInButton signInButton;
    Button googlesignButton;
    /**
     * 訪客帳號
     */
    Button registerVistor;
    ToggleButton btnFacebookLogin;
    ToggleButton btnGoogleLogin;
    ToggleButton goLogin;

    GoogleApiClient mGoogleApiClient;


    /**
     * @return a new IndexFragmentGameone
     */
    public static IndexFragmentGameone newInstance() {
        return new IndexFragmentGameone();
    }

    @Override
    public void onStart() {
        super.onStart();


        // Connects only when a client has been assigned; with none, onStart does nothing beyond
        // the superclass.
        if (mGoogleApiClient != null) {

            mGoogleApiClient.connect();

        }


    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the Facebook SDK is set up before setLoginButton
        // binds the button to it.
        mgoFacebook.initFBSdk(getActivity());
    }

    @Override
    public void onStop() {

        // Only a connected client is disconnected, and this happens before the superclass stops
        // the fragment.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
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
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),
                "layout", "loginsdk_index_gameone"), container, false);


        // 重新 初始化布局
        loginButton = (LoginButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "facebookAuthLogin"));

        // Binds the Facebook LoginButton to this fragment; btnFacebookLogin triggers that button
        // later through performClick.
        mgoFacebook.setLoginButton(loginButton, this);

        mgoFacebook.showView(facebookLogin, view);

        googlesignButton = (Button) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "btnGoogleLogin"));


        // Receives this fragment, which implements GoogleApiClient.OnConnectionFailedListener,
        // along with the activity and the custom sign-in button.
        google.initSignIn(getActivity(), this, googlesignButton);


        btnFacebookLogin = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "btnFacebookLogin"));

        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // performClick runs the Facebook button's own click handling, so the custom toggle
                // starts the same login flow.
                loginButton.performClick();
            }
        });

        //一般登入
        goLogin = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "btnGoLogin"));

        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                android.util.Log.d("DEBUG_MSG", "go");

                gameSDK.getRedirect().redirectToFragment(new GoLoginFragmentGameone(),
                        MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "GoLoginFragmentGameone");


            }

        });

        //遊客登入按鈕
        registerVistor = (Button) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "inGameVistor"));

        // Must follow the registerVistor lookup, because setGameSDK hands that button to the SDK
        // and the listener is set on it.
        sendOnClickRegisterData();

        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");

        return view;
    }

    /**
     * 設置基本參數
     */
    public void setParameter() {
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);

        // Passes the activity's GameSDK on to the Facebook helper after each resume.
        mgoFacebook.setGameSDK(gameSDK);
    }

    /**
     * =====================================
     * FB
     * <p>
     * =====================================
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code RC_SIGN_IN is routed to Google sign-in; every other code goes to the Facebook
        // handler.
        if (requestCode == Google.RC_SIGN_IN) {   //Google登入結果
            // Only the Intent goes to the Google helper; resultCode is not passed along.
            google.handleSignInResult(data);
        } else {


            android.util.Log.d("DEBUG_MSG", "onActivityResult Request code : " + requestCode);
            mgoFacebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * =====================================
     * Google
     * <p>
     * =====================================
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google connection is only logged; no message is shown to the user.
        android.util.Log.d("DEBUG_MSG", "connectionResult : " + connectionResult.toString());
    }

    public void setAcc(String vistorAcc){
        // Stores the guest account name in vistorAcc.
        this.vistorAcc = vistorAcc;
    }

    public void sendOnClickRegisterData()
    {
        setGameSDK();
        registerVistor.setOnClickListener(gameSDK);
    }

    public void setGameSDK() {

        gameSDK.setContext(this.getActivity());
        gameSDK.setFragment(this);
        // The SDK is given itself as its redirect object.
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(registerVistor);
    }

    public Button getButton(){
        return registerVistor;
    }

    //取得返回的訪客帳號密碼
    public void isSuccess(JSONObject obj) throws JSONException {

        // A missing "status" or "msg" throws JSONException, and a non-numeric status throws
        // NumberFormatException. With status 0 the whole reply is stored through setSaveInClient
        // before the toast; any other status only shows the toast. For example, status "1" and msg
        // "taken" produce the looked-up status label, ":1  ", the message label, and ":  taken".
        int status = Integer.parseInt(obj.getString("status"));
        String message = obj.getString("msg");
        if (status == 0) {
            // 註冊成功，設入上傳帳號
            gameSDK.setSaveInClient(obj);
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  " + GameSDK.getInstance().getMessage("message") + ":  " + message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  " + GameSDK.getInstance().getMessage("message") + ":  " + message, Toast.LENGTH_SHORT).show();
        }

    }
}
