/*
 * Collects an area code and phone number and, on confirm, passes them to the GameSDK singleton's
 * sendPhoneNum, but only when at least a minute has passed since the time stored under click_time.
 * The throttle reads that value as epoch milliseconds from GameSDK's saved data, defaulting to
 * "0", so a missing value always lets the send through. When the minute is not up, the remaining
 * wait is written into the status TextView instead of sending. On each resume setParameter
 * switches to the host activity's GameSDK and registers this fragment, then the status TextView is
 * handed over.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.util.Log;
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

public class PhoneNumberFragmentHundle extends Fragment {
    EditText areaCode;
    EditText phoneNumber;
    Button confirm;
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    TextView statusMessage;
    public static Fragment newInstance(){
        return  new PhoneNumberFragmentHundle();
    }

    public void onResume() {
        super.onResume();
        setParameter();
        GameSDK.getInstance().setStatusMessage( statusMessage );
    }

    public void setParameter(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();
        gameSDK.setFragment(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host is told to hide back and gear and show close, so this screen is left only
        // through close.
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_phone_hundle"), container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");

        areaCode = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","areaCode"));
        phoneNumber = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","phoneNumber"));
        confirm = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "sendSms"));
        confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Long.parseLong throws NumberFormatException if the stored value is not a
                        // plain integer string.
                        long clickTime = Long.parseLong(gameSDK.getSaveData("click_time","0"));
                        long elapsed = System.currentTimeMillis() - clickTime;
                        long oneMinute = 1 * 60 *  1000;

                        // Example: a stored time 45,000 ms ago gives elapsed 45,000, below 60,000,
                        // so the else branch runs; at 60,000 or more the number is sent.
                        if (elapsed >= oneMinute) {
                            GameSDK.getInstance().sendPhoneNum(areaCode.getText().toString(), phoneNumber.getText().toString());
                        } else {
                            // Continuing the example, waitTime is 15,000 ms, shown as 15 seconds;
                            // integer division truncates, so 15,999 ms also shows 15 and anything
                            // under 1,000 ms shows 0.
                            long waitTime = oneMinute - elapsed;
                            Log.d("DEBUG_MSG", waitTime + "ttttime2222");
                            // The wait is under a minute, so it is shown in seconds.
                            long waitSeconds = waitTime / 1000;
                            statusMessage.setText("please wait " + waitSeconds + " seconds");
                            statusMessage.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        // Assigned after the listener is built, which works because the listener reads the field
        // only on a click, after onCreateView has returned.
        statusMessage = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Stays hidden until a throttled click makes it visible.
        statusMessage.setVisibility(View.INVISIBLE);

        return rootView;
    }
}
