/*
 * Shows the guest entry screen, which has two actions and no form. The guest_upgrade toggle moves
 * to the upgrade form through the SDK's redirect. The inGameVistor button closes the login
 * activity and then runs the redirect's callback. This fragment never registers itself or a button
 * with the SDK; it only hands over its status label in onResume.
 */
package com.syvinia.loginsdk.gamone;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.MResource;

/**
 * Guest screen.
 */
public class VisitorLoginFragmentGameone extends Fragment {

    Button registerVistor;

    TextView statusMessage;

    GameSDK gameSDK = GameSDK.getInstance();
    private String vistorAcc;

    @Override
    public void onResume() {
        super.onResume();
        // The label is bound in onCreateView, which runs before onResume, so the SDK receives a
        // real view.
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    public static VisitorLoginFragmentGameone newInstance() {
        return new VisitorLoginFragmentGameone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a LoginActivity. All three of its toolbar controls are hidden on this
        // screen.
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_visitor_login_gameone"), container,
                false);

        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("invisible");

        ToggleButton tb = (ToggleButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "guest_upgrade"));

        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG_MSG","visitor");
                // Uses whatever redirect the SDK currently holds to put UpgradeFragmentGameone
                // into content_frame under its class name as tag.
                gameSDK.getRedirect().redirectToFragment(new UpgradeFragmentGameone(), MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "UpgradeFragmentGameone");
            }
        });

        registerVistor = (Button)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","inGameVistor"));

        registerVistor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first, and next() on the redirect's callback then lets
                // the caller continue past login.
                getActivity().finish();
                gameSDK.getRedirect().getCallback().next();
            }
        });

        statusMessage = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Starts hidden; the SDK receives this label in onResume.
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }
}
