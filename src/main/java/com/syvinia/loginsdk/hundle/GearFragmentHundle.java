/*
 * Shows the settings menu opened through the gear control, with three toggles that all act through
 * the SDK's redirect. They open password change, open account binding through
 * UpgradeFragmentHundle, or call customer service. Each onResume replaces the gameSDK and layout
 * fields with the activity's own instances and registers this fragment with that SDK.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.preferences.PrefAdapter;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

public class GearFragmentHundle extends Fragment {
    /**
     * This is an initial value only; setParameter overwrites it with the activity's instance on
     * every resume.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    private PrefAdapter prefAdapter;

    public static Fragment newInstance() {
        return new GearFragmentHundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setParameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_menu_hundle"), container,
                false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("invisible");

        ToggleButton tbChangePass = (ToggleButton)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","changePassword"));

        // The listeners read the gameSDK field when clicked, not when created, so they use the
        // instance set by setParameter.
        tbChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sub-screen replaces the content of content_frame and is tagged with its
                // class name.
                gameSDK.getRedirect().redirectToFragment(new ChangePwFragmentHundle(), MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "ChangePwFragmentHundle");
            }
        });

        ToggleButton tbBindAcc = (ToggleButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "guestbinding"));

        tbBindAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameSDK.getRedirect().redirectToFragment(new UpgradeFragmentHundle(), MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "UpgradeFragmentHundle");
            }
        });

        ToggleButton tbCusService = (ToggleButton) rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "customerService"));

        tbCusService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service is handled entirely by the redirect; no fragment is swapped
                // here.
                gameSDK.getRedirect().CallCustomerService();
            }
        });

        return rootView;
    }

    /**
     * Runs on every resume, so returning from a sub-screen points the SDK's current fragment back
     * at this menu.
     */
    public void setParameter(){
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
    }
 }
