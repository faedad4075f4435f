/*
 * Account-and-password login screen. onCreateView inflates the layout, shows the back and gear
 * controls, and finds the login button and the account and password fields. It attaches GameSDK as
 * the login button's click listener and wires the register toggle to open RegisterFragmentGameone
 * in "content_frame". onResume swaps in the activity's GameSDK and Layout, attaches the login
 * listener again to that instance and hands the status line to the singleton. The public getters
 * return the typed account and password as strings.
 */
package com.syvinia.loginsdk.gamone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

public class GoLoginFragmentGameone extends Fragment {
    /**
     * 登入按鈕
     */
    Button login;
    /**
     * 帳號
     */
    EditText normalAcc;
    /**
     * 密碼
     */
    EditText password;
    TextView statusMessage;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new GoLoginFragmentGameone();
    }


    public void onResume() {
        super.onResume();

        // Order matters here: setParameter must run first so that the listener attached on the
        // next line is the activity's GameSDK rather than the singleton from the field
        // initialiser.
        setParameter();
        sendOnClickRegisterData();
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),
                "layout", "loginsdk_gologin_gameone"), container, false);

        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");


        //去登入
        login = (Button) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "normalLogin"));

        //登入帳號
        normalAcc = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "loginAcc"));
        //登入密碼
        password = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "loginPassword"));
        // Attaches the field-initialised singleton for now; onResume attaches again after
        // setParameter has replaced gameSDK.
        sendOnClickRegisterData();

        //去註冊
        ToggleButton btngoRegBtn = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "goRegBtn"));
        btngoRegBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The container id is resolved by name on each click, and the new screen is passed
                // with the tag "registerFragment".
                gameSDK.getRedirect().redirectToFragment(new RegisterFragmentGameone(),
                        MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "registerFragment");

            }

        });
        // Looked up after the listeners are set, but still inside onCreateView, so it is non-null
        // by the time onResume hands it to the singleton.
        statusMessage = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "statusMessage"));

        // Hidden until a result is written into it.
        statusMessage.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * 設置基本參數
     */
    public void setParameter() {
        // Requires a LoginActivity host; any other activity makes the cast throw
        // ClassCastException.
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
    }

    public String getNormalAcc() {
        return normalAcc.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public void sendOnClickRegisterData() {
        // Needs onCreateView to have set login first; calling this before then throws
        // NullPointerException.
        login.setOnClickListener(gameSDK);
    }

}
