/*
 * Shows the account-and-password login screen inside a LoginActivity host and makes the shared
 * GameSDK the login button's click listener. A toggle on the screen swaps the content frame to the
 * registration screen. onCreateView finds the views and binds the listener to the singleton. Each
 * later onResume calls setParameter, which switches to the activity's GameSDK and registers this
 * fragment with it, then binds the login button again and hands over the status TextView.
 * getNormalAcc and getPassword read the typed text when called, so before onCreateView they throw
 * NullPointerException.
 */
package com.syvinia.loginsdk.hundle;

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

public class LoginFragmentHundle extends Fragment {
    /**
     * Starts as the singleton; setParameter replaces it with whatever instance the host activity
     * returns.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Button login;
    Layout layout = new Layout();
    EditText normalAcc;
    EditText password;
    TextView statusMessage;
    public static Fragment newInstance(){
        return  new LoginFragmentHundle();
    }

    public void onResume() {
        super.onResume();
        // setParameter runs first so the rebinding below uses the activity's GameSDK, not the
        // instance captured when the field was initialized.
        setParameter();
        sendOnClickRegisterData();
        // onResume follows onCreateView, so statusMessage already points at this view's TextView
        // when it is handed over.
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The casts below require the host to be a LoginActivity, otherwise they throw
        // ClassCastException; this screen shows back and gear and hides close.
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),"layout","loginsdk_login_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");
        login = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","normalLogin"));
        normalAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","loginAcc"));
        password = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","loginPassword"));
        // Must come after login is found, since sendOnClickRegisterData dereferences it; at this
        // point it binds the field's initial singleton.
        sendOnClickRegisterData();
        ToggleButton button = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","goRegBtn"));
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts a fresh register screen into content_frame, tagged with its class
                        // name.
                        gameSDK.getRedirect().redirectToFragment(new RegisterFragmentHundle(), MResource.getIdByName(getActivity().getApplicationContext(), "id","content_frame"),"RegisterFragmentHundle");
                    }
                }
        );
        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Starts hidden on every newly created view.
        statusMessage.setVisibility(View.INVISIBLE);
        return rootView;

    }

    public void setParameter(){
        // Called from onResume while attached; if detached, getActivity() is null and the method
        // call throws NullPointerException.
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();
        gameSDK.setFragment(this);
    }

    public String getNormalAcc() {
        return normalAcc.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public void sendOnClickRegisterData(){
        login.setOnClickListener(gameSDK);
    }
}
