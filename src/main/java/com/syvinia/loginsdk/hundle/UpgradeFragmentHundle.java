/*
 * Shows a second account form, reached from the visitor screen's upgrade toggle, that collects an
 * account, a password, a repeated password and an agreement checkbox. The form is wired to the
 * GameSDK singleton the same way the registration screen is. onCreateView looks up every view
 * before calling sendOnClickRegisterData and sendAccData, and both go through setGameSDK, which
 * passes GameSDK the activity, this fragment, the singleton as redirect and the upgradeInGame
 * button. The getters return the live field contents, and setAcc writes an account name into
 * upgradeAcc. onResume only hands over the status TextView, so the fragment stays on the singleton
 * throughout.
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

public class UpgradeFragmentHundle extends Fragment {
    GameSDK gameSDK = GameSDK.getInstance();
    Button upgradeInGame;
    Layout layout = new Layout();
    TextView agreementLabel;
    CheckBox agreementCheckBox;
    EditText upgradeAcc;
    EditText upgradePassword;
    EditText repeatPassword;
    TextView statusMessage;
    public static Fragment newInstance(){

        return  new UpgradeFragmentHundle();
    }

    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_upgrade_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");

        // These lookups have to finish before the two calls below, since setGameSDK hands
        // upgradeInGame to GameSDK and the listener is set on it.
        upgradeInGame = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradeInGame"));
        upgradeAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradeAcc"));
        upgradePassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","upgradePassword"));
        repeatPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","repeatPassword"));
        agreementCheckBox = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementCheckBox"));
        agreementLabel = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "agreementLabel"));
        sendOnClickRegisterData();
        // Passes an empty HashMap to GameSDK.getAcc; nothing is added to it in this class.
        sendAccData();
        agreementLabel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same agreement keys as the registration screen.
                        gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic", "#agreement");
                    }
                }
        );

        // The fragment is already registered by setGameSDK; this repeats it after the label
        // listener is set.
        gameSDK.setFragment(this);

        // Found after the calls above, so any code they reach cannot use this field during view
        // creation.
        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }

    public Button getButton() {
        return upgradeInGame;
    }


    public String getNormalAcc() {
        return upgradeAcc.getText().toString();
    }

    public String getPassword() {
        return upgradePassword.getText().toString();
    }

    public String getRepeatPassword() {
        return repeatPassword.getText().toString();
    }

    /**
     * Throws NullPointerException if called before onCreateView has assigned upgradeAcc.
     */
    public void setAcc( String acc ) {
        upgradeAcc.setText( acc );
    }

    /**
     * Here setFragment runs before setRedirect, the reverse of the registration screen; each call
     * sets an independent value.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(upgradeInGame);
    }

    public void sendAccData(){
        HashMap<String, String> data = new HashMap<String, String>();
        setGameSDK();
        gameSDK.getAcc(data);
    }

    public void sendOnClickRegisterData(){
        setGameSDK();
        upgradeInGame.setOnClickListener(gameSDK);
    }

    /**
     * Autoboxes isChecked, so the result is never null while the view exists.
     */
    public Boolean getAgreementStatus() {
        return agreementCheckBox.isChecked();
    }
}
