/*
 * Shows the visitor screen with back, gear and close all hidden in the host LoginActivity, and
 * offers two paths. The guest_upgrade toggle replaces content_frame with a new upgrade form. The
 * in-game button finishes the host activity and then calls next() on the redirect's callback. No
 * form data is held here; the only state handed to GameSDK is the status TextView on each resume.
 */
package com.syvinia.loginsdk.hundle;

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

public class VisitorLoginFragmentHundle extends Fragment {
    GameSDK gameSDK = GameSDK.getInstance();
    Button registerVistor;
    TextView statusMessage;
    private String vistorAcc;

    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    /**
     * Returns the concrete type, unlike the other screens' factories, which return Fragment.
     */
    public static VisitorLoginFragmentHundle newInstance() {
        return new VisitorLoginFragmentHundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With all three header controls hidden, the two buttons below are the only ways off this
        // screen.
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_visitor_login_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("invisible");

        ToggleButton visitor = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "guest_upgrade"));
        visitor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("DEBUG_MSG", "visitor");
                        // A new UpgradeFragmentHundle is created on every tap and tagged with its
                        // class name.
                        gameSDK.getRedirect().redirectToFragment(new UpgradeFragmentHundle(), MResource.getIdByName(getActivity().getApplicationContext(), "id","content_frame"),"UpgradeFragmentHundle");
                    }
                }
        );
        registerVistor = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","inGameVistor"));
        registerVistor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish() only schedules the activity's teardown, so the callback below
                        // still runs within this click.
                        getActivity().finish();
                        gameSDK.getRedirect().getCallback().next();
                    }
                }
        );

        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Starts hidden; onResume hands this TextView to GameSDK afterward.
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }
}
