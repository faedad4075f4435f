/*
 * First SMS-verification step. The user enters an area code and a phone number. The send button
 * passes them to the GameSDK singleton's sendPhoneNum only when at least a minute has passed since
 * the time saved under "click_time"; otherwise the status line shows the seconds left. onResume
 * swaps in the activity's GameSDK and Layout, registers this fragment and hands the status line to
 * the singleton.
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
 * 簡訊驗證-使用者輸入電話
 * 融合元件
 */
public class PhoneNumberFragmentGameone extends Fragment {
    EditText areaCode;
    EditText phoneNumber;
    Button confirm;
    TextView statusMessage;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new PhoneNumberFragmentGameone();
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
        // The cast needs a LoginActivity host, and this runs on every resume.
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);

    }

    /**
     * 設置訊息
     */
    public void setMessage() {
        // Repeats the same three steps as setParameter.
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
                "layout", "loginsdk_phone_gameone"), container, false);

        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");

        areaCode = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "areaCode"));

        phoneNumber = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "phoneNumber"));

        confirm = (Button) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "sendSms"));

        // The listener reads statusMessage only when clicked, so it works even though that field
        // is assigned further down.
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing value defaults to "0", which makes elapsed the whole current time, so
                // a first request always goes through; a non-numeric stored value makes
                // Long.parseLong throw NumberFormatException.
                String clickTime = gameSDK.getSaveData("click_time", "0");
                long elapsed = System.currentTimeMillis() - Long.parseLong(clickTime);
                long oneMinute = 60 * 1000;
                // Worked example: a last click 20,000 ms ago gives elapsed 20000, which is below
                // 60000, so the else branch runs with wait_time 40000.
                if (elapsed >= oneMinute) {
                    // This listener does not write click_time itself; it only reads it.
                    GameSDK.getInstance().sendPhoneNum(areaCode.getText().toString(), phoneNumber.getText().toString());
                } else {
                    // The seconds come from integer division, which rounds down, so 40,500 ms left
                    // is shown as 40.
                    long wait_time = oneMinute - elapsed;
                    // The wait is under a minute, so it is shown in seconds.
                    statusMessage.setText("please wait " + (wait_time / 1000) + " seconds");
                    statusMessage.setVisibility(View.VISIBLE);
                }
            }

        });
        statusMessage = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "statusMessage"));

        // Hidden until either the wait notice or a reply written through the singleton makes it
        // visible.
        statusMessage.setVisibility(View.INVISIBLE);


        return view;
    }


}
