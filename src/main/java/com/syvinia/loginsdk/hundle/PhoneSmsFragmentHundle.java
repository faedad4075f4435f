/*
 * Collects an SMS verification code and hands the typed text to the GameSDK singleton's sendSmS
 * when confirm is pressed. The host LoginActivity hides back and gear and shows close. On each
 * resume setParameter switches to the activity's GameSDK and registers this fragment with it, then
 * the status TextView is handed over.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

public class PhoneSmsFragmentHundle extends Fragment {
    EditText smsCode;
    Button confirm;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    TextView statusMessage;
    public static Fragment newInstance(){
        return  new PhoneSmsFragmentHundle();
    }

    public void onResume() {
        super.onResume();
        setParameter();
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    public void setParameter(){
        // Called from onResume while attached; if detached, getActivity() is null and this call
        // throws NullPointerException.
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();
        gameSDK.setFragment(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_sms_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");
        smsCode = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","sms"));
        confirm = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "confirm"));
        confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read at click time with no empty or length check here, so an
                        // empty field is passed on as an empty string.
                        GameSDK.getInstance().sendSmS(smsCode.getText().toString());
                    }
                }
        );

        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Starts hidden on each newly created view.
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }
}
