/*
 * Handles two server replies. Both throw JSONException when status or msg is missing, and
 * getString coerces a numeric status, so 1 and "1" both count as success. Any other status shows
 * msg as a status bar error.
 */
package com.syvinia.loginsdk;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.gamone.PhoneSmsFragmentGameone;
import com.syvinia.loginsdk.hundle.PhoneSmsFragmentHundle;

import generalClass.GameSDK;
import generalClass.MResource;
import generalClass.MgoConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies of the phone binding: the phone number (interface 23) starts the 60-second wait and
 * opens the SMS code screen; the SMS code (interface 24) ends the binding.
 */
public class PhoneNumber {

    private GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    public void sendPhoneNumSuccess(JSONObject json) throws JSONException {
        GameSDK gameSDK = getGameSDK();
        if ("1".equals(json.getString("status"))) {
            // Stored as a decimal string of epoch milliseconds before the SMS screen opens.
            gameSDK.setSaveInClient("click_time", String.valueOf(System.currentTimeMillis()));
            Fragment sms = MgoConfig.layoutNum == 1 ? PhoneSmsFragmentHundle.newInstance() : PhoneSmsFragmentGameone.newInstance();
            gameSDK.getRedirect().redirectToFragment(sms, MResource.getIdByName(gameSDK.getContext(), "id", "content_frame"), sms.getClass().getSimpleName());
        } else {
            gameSDK.showErrortoStatusBar(json.getString("msg"));
        }
    }

    public void sendSMSSuccess(JSONObject json) throws JSONException {
        GameSDK gameSDK = getGameSDK();
        if ("1".equals(json.getString("status"))) {
            Toast.makeText(gameSDK.getContext(), json.getString("msg"), Toast.LENGTH_LONG).show();
            // Finishing the host activity closes all the login screens once the binding succeeds.
            gameSDK.getActivity().finish();
        } else {
            gameSDK.showErrortoStatusBar(json.getString("msg"));
        }
    }
}
