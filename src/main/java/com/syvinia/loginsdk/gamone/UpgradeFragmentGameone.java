/*
 * Builds the upgrade form (account, password, repeat, agreement) and lets the shared GameSDK
 * handle its button, in the same way as the registration screen. onCreateView binds the fields by
 * resource name and configures the SDK with this fragment and the upgradeInGame button. It then
 * attaches the SDK as the click listener and asks it for an account through getAcc. The getters
 * read the fields live, so they only work after onCreateView. onResume hands the status label to
 * the SDK.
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

public class UpgradeFragmentGameone extends Fragment {

    Button upgradeInGame;

    EditText upgradeAcc;
    EditText upgradePassword;
    EditText repeatPassword;

    CheckBox agreementCheckBox;
    TextView statusMessage;
    TextView agreementLabel;

    /**
     * Obtained from GameSDK.getInstance() at construction, and used for every SDK call below.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new UpgradeFragmentGameone();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is registered again on each resume, so SDK messages land on this screen rather
        // than on the one shown before it.
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The casts assume the host activity is a LoginActivity. Back and gear are shown, close is
        // hidden.
        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_upgrade_gameone"), container,
                false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");

        upgradeInGame = (Button)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradeInGame"));

        upgradeAcc = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradeAcc"));
        upgradePassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradePassword"));
        repeatPassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","repeatPassword"));
        agreementCheckBox = (CheckBox) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementCheckBox"));
        agreementLabel = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementLabel"));

        // Each call configures the SDK first, so the listener and the getAcc request both see this
        // fragment and upgradeInGame as the current targets.
        sendOnClickRegisterData();
        sendAccData();

        agreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the agreement text through the SDK's layout helper.
                gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic", "#agreement");
            }
        });

        gameSDK.setFragment(this);
        // Bound after the SDK setup and hidden until the SDK shows a message.
        statusMessage = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Returns the button that setGameSDK registers with the SDK.
     */
    public Button getButton(){ return upgradeInGame; }

    public String getNormalAcc(){
        return upgradeAcc.getText().toString();
    }

    public String getPassword(){
        return upgradePassword.getText().toString();
    }

    public Boolean getAgreementStatus() {return agreementCheckBox.isChecked();}

    public String getRepeatPassword(){
        return repeatPassword.getText().toString();
    }

    public void setAcc(String acc){
        upgradeAcc.setText(acc);
    }

    /**
     * Sets the context, this fragment, the SDK as its own redirect and the upgrade button. Both
     * methods below call it before they use the SDK.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(upgradeInGame);
    }

    public void sendAccData(){
        HashMap<String, String> params = new HashMap<String, String>();
        setGameSDK();
        gameSDK.getAcc(params);
    }

    /**
     * The name matches the register screen, but here the SDK becomes the listener for the upgrade
     * button.
     */
    public void sendOnClickRegisterData(){
        setGameSDK();
        upgradeInGame.setOnClickListener(gameSDK);
    }

 }
