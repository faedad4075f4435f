/*
 * Second SMS-verification step. The user types the received code, and the confirm button passes it
 * to the GameSDK singleton's sendSmS. onCreateView shows only the close control and hides the
 * status line. onResume swaps in the activity's GameSDK and Layout, registers this fragment and
 * hands the status line to the singleton for replies.
 */
package com.syvinia.loginsdk.gamone;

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

/**
 * 簡訊驗證-使用者認證頁面
 * 融合元件
 */
public class PhoneSmsFragmentGameone  extends Fragment {
    EditText smsCode;
    Button confirm;
    TextView statusMessage;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new PhoneSmsFragmentGameone();
    }

    public void onResume() {
        super.onResume();

        setParameter();

        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    /**
     * 設置基本參數
     */
    public void setParameter() {
        // Needs a LoginActivity host; any other activity makes the cast throw ClassCastException.
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);

    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),
                "layout", "loginsdk_sms_gameone"), container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");

        smsCode = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "sms"));

        confirm = (Button)view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the code as typed, including an empty string, through the singleton rather
                // than the gameSDK field.
                GameSDK.getInstance().sendSmS(smsCode.getText().toString());
            }
        });
        statusMessage = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "statusMessage"));

        // Kept hidden until a reply is written into it through the singleton.
        statusMessage.setVisibility(View.INVISIBLE);

        return view;
    }

}
