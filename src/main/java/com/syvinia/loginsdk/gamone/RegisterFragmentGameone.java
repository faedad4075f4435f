/*
 * Builds the account registration form and hands it to the shared GameSDK, which handles the
 * button clicks. onCreateView inflates the layout by resource name and binds the inputs. It then
 * points the SDK's context, fragment, redirect and button at this screen, makes the SDK the
 * button's click listener and calls getAcc. The public getters and setAcc expose the form to code
 * holding this fragment, and they throw NullPointerException until onCreateView has bound the
 * views. Each time the screen resumes, onResume gives the SDK this screen's status label.
 */
package com.syvinia.loginsdk.gamone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import java.util.HashMap;

public class RegisterFragmentGameone extends Fragment {

    Button register;

    EditText normalAcc;
    EditText password;
    EditText repeatPassword;

    CheckBox agreementCheckBox;
    TextView statusMessage;
    TextView agreementLabel;

    /**
     * Taken from GameSDK.getInstance() when the fragment is constructed; every SDK call in this
     * class goes through this one object.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new RegisterFragmentGameone();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so statusMessage is already bound. Registering it on every
        // resume points the SDK back at this label after another screen has registered its own.
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout and view ids are resolved by name through MResource. The host must be a
        // LoginActivity, or the casts below throw ClassCastException.
        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_register_gameone"), container,
                false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");

        register = (Button)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","inGame"));

        normalAcc = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","normalAcc"));
        password = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","password"));
        repeatPassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","repeatPassword"));
        agreementCheckBox = (CheckBox) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementCheckBox"));
        agreementLabel = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementLabel"));

        // Both calls run setGameSDK first, so the SDK targets this fragment and its button before
        // the listener is attached and before getAcc runs with an empty parameter map.
        sendOnClickRegisterData();
        sendAccData();

        agreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement label opens its text through the SDK's layout helper rather than
                // switching fragments.
                gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic", "#agreement");
            }
        });

        gameSDK.setFragment(this);
        // statusMessage is bound only after the SDK calls above, and it starts hidden.
        statusMessage = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);


        return rootView;
    }

    public String getNormalAcc(){
        return normalAcc.getText().toString();
    }

    public String getPassword(){
        return password.getText().toString();
    }

    /**
     * Returns the checkbox state boxed as a Boolean.
     */
    public Boolean getAgreementStatus() {return agreementCheckBox.isChecked();}

    public String getRepeatPassword(){
        return repeatPassword.getText().toString();
    }

    public Button getButton(){ return register; }

    public void setAcc(String acc){
        normalAcc.setText(acc);
    }

    /**
     * Shared setup for both send methods: the activity as context, the SDK as its own redirect,
     * this fragment and the register button.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setRedirect(gameSDK);
        gameSDK.setFragment(this);
        gameSDK.setButton(register);
    }

    public void sendAccData(){
        HashMap<String, String> params = new HashMap<String, String>();
        setGameSDK();
        gameSDK.getAcc(params);
    }

    public void sendOnClickRegisterData(){
        setGameSDK();
        register.setOnClickListener(gameSDK);
    }
 }
