/*
 * Shows the account registration form and makes the GameSDK singleton the register button's click
 * listener. onCreateView finds every input view first. It then calls sendOnClickRegisterData and
 * sendAccData, and each of them runs setGameSDK, which gives GameSDK the activity as context, the
 * singleton itself as redirect, this fragment and the register button. Tapping the agreement label
 * asks GameSDK's Layout to add a web view for the agreement keys. Unlike the login screen,
 * onResume here only hands over the status TextView and never switches to the activity's GameSDK.
 */
package com.syvinia.loginsdk.hundle;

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

public class RegisterFragmentHundle extends Fragment {
    GameSDK gameSDK = GameSDK.getInstance();
    Button register;
    Layout layout = new Layout();
    TextView agreementLabel;
    CheckBox agreementCheckBox;
    EditText normalAcc;
    EditText password;
    EditText repeatPassword;
    TextView statusMessage;
    public static Fragment newInstance(){
        return  new RegisterFragmentHundle();
    }

    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_register_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");
        // All lookups must precede sendOnClickRegisterData and sendAccData, because setGameSDK
        // passes register to GameSDK and the listener is attached to it.
        register = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "inGame"));
        normalAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "normalAcc"));
        password = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "password"));
        repeatPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatPassword"));
        agreementCheckBox = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "agreementCheckBox"));
        agreementLabel = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "agreementLabel"));
        sendOnClickRegisterData();
        // Ends in GameSDK.getAcc with a new HashMap that nothing is put into here.
        sendAccData();
        agreementLabel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The three string arguments are passed as given; their meaning lies in
                        // Layout.addWebView.
                        gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic", "#agreement");
                    }
                }
        );
        // setGameSDK has already registered this fragment twice; this call keeps it registered as
        // the final step of view creation.
        gameSDK.setFragment(this);

        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Starts hidden on each new view; onResume later hands this TextView to GameSDK.
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }

    public String getNormalAcc() {
        return normalAcc.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    /**
     * Autoboxes the primitive isChecked result, so it never returns null once the view exists.
     */
    public Boolean getAgreementStatus() {
        return agreementCheckBox.isChecked();
    }

    public String getRepeatPassword() {
        return repeatPassword.getText().toString();
    }

    public Button getButton() {
        return register;
    }

    /**
     * Only valid after onCreateView; before that normalAcc is null and setText throws
     * NullPointerException.
     */
    public void setAcc( String acc ) {
        this.normalAcc.setText(acc);
    }

    /**
     * Runs twice during onCreateView; each call sets the same four values, so the repetition
     * changes nothing.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        // The singleton is set as its own redirect.
        gameSDK.setRedirect(gameSDK);
        gameSDK.setFragment(this);
        gameSDK.setButton(register);
    }

    public void sendAccData(){
        HashMap<String, String> data = new HashMap<String, String>();
        setGameSDK();
        gameSDK.getAcc(data);
    }

    public void sendOnClickRegisterData(){
        setGameSDK();
        register.setOnClickListener(gameSDK);
    }
}
