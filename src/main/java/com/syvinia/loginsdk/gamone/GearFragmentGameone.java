/*
 * Settings menu behind the gear control. It inflates the menu layout, shows only the back control
 * and wires five toggle buttons. Two of them replace the content of the "content_frame" container
 * with the change-password or guest-upgrade screen. The other three ask the redirect object for
 * customer service, the user policy or the privacy policy. onResume swaps in the activity's
 * GameSDK and Layout and registers this fragment with that SDK. The click listeners read the
 * gameSDK field when clicked, so after a resume they use the activity's instance.
 */
package com.syvinia.loginsdk.gamone;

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

/**
 * 齒輪頁融合
 */
public class GearFragmentGameone extends Fragment {
    /**
     * 數據存儲器
     */
    private PrefAdapter prefAdapter;

    /**
     * Starts as the singleton; setParameter replaces it with the activity's instance on every
     * resume.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new GearFragmentGameone();
    }

    public void onResume() {
        super.onResume();

        setParameter();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),
                "layout", "loginsdk_menu_gameone"), container, false);

        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("invisible");

        //修改密碼
        ToggleButton changePassword = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "changePassword"));
        // A new ChangePwFragmentGameone is built on each click, and the container id is looked up
        // by name each time; the last argument is the string tag passed along with it.
        changePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gameSDK.getRedirect().redirectToFragment(new ChangePwFragmentGameone(),
                        MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "ChangePwFragmentGameone");
            }

        });
        //遊客綁定
        ToggleButton guestbinding = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "guestbinding"));
        // Same pattern as the password button, but it opens UpgradeFragmentGameone under its own
        // tag.
        guestbinding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gameSDK.getRedirect().redirectToFragment(new UpgradeFragmentGameone(),
                        MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"), "UpgradeFragmentGameone");
            }
        });
        //遊戲客服
        ToggleButton customerService = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "customerService"));
        customerService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No view data is passed; the redirect object handles the customer-service request
                // on its own.
                gameSDK.getRedirect().CallCustomerService();
            }
        });

        //服務條款
        ToggleButton userPolicy = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "userPolicy"));
        userPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user-policy and privacy-policy buttons differ only in which redirect method
                // they call.
                gameSDK.getRedirect().showUserPolicy();
            }
        });

        //隱私權政策
        ToggleButton privacyPolicy = (ToggleButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "privacyPolicy"));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gameSDK.getRedirect().showPrivacyPolicy();
            }
        });

        return view;
    }


    /**
     * 設置基本參數
     */
    public void setParameter() {

        // The cast assumes the host is LoginActivity; any other host throws ClassCastException.
        // This runs from onResume, so getActivity() is attached.
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        // Registers this menu as the SDK's current fragment each time the screen resumes.
        gameSDK.setFragment(this);
    }


}
