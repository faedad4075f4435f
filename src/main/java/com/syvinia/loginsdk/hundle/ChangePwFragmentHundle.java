/*
 * Presents the change-password form: account, old password, new password and its repeat.
 * onCreateView binds the fields and hides the status label. It then registers this fragment and
 * the activity with the shared GameSDK and makes the SDK the button's click listener. The public
 * getters expose the typed values. isSuccess takes a JSON reply with status and msg and shows msg
 * in the label. onResume sets the activity title and gives the label to the SDK.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwFragmentHundle extends Fragment {
    Button changePassword;

    EditText changeNormalAcc;
    EditText oldPassword;
    EditText newPassword;
    EditText repeatNewPassword;

    TextView statusMessage;

    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new ChangePwFragmentHundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the SDK's message lookup under the key changePassword and is set
        // again on every resume.
        getActivity().setTitle(GameSDK.getInstance().getMessage("changePassword"));
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_changepw_hundle"), container,
                false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");

        changeNormalAcc = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","changeNormalAcc"));
        oldPassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","oldPassword"));
        newPassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","newPassword"));
        repeatNewPassword = (EditText)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","repeatNewPassword"));

        changePassword = (Button)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","changePassword"));

        statusMessage = (TextView)rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","statusMessage"));
        // Hidden until isSuccess makes it visible.
        statusMessage.setVisibility(View.INVISIBLE);

        // Called after the button is bound; calling it earlier would throw NullPointerException on
        // changePassword.
        sendOnClickChangePassword();



        return rootView;

    }


    /**
     * Only the context and fragment are set here; no redirect or button is handed to the SDK,
     * unlike on the register screens.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
    }

    public String getNormalAcc(){
        return changeNormalAcc.getText().toString();
    }


    public String getOldPassword(){
        return oldPassword.getText().toString();
    }

    public String getNewPassword(){
        return newPassword.getText().toString();
    }

    public String getRepeatNewPassword(){
        return repeatNewPassword.getText().toString();
    }

    /**
     * Example: {"status":"1","msg":"done"} parses status as 1 and shows "done". A missing key
     * throws JSONException, and a non-numeric status throws NumberFormatException, both before the
     * label becomes visible.
     */
    public void isSuccess(JSONObject json) throws JSONException {
        int status = Integer.parseInt(json.getString("status"));
        String msg = json.getString("msg");
        // Both status branches put msg into the now-visible label.
        statusMessage.setVisibility(View.VISIBLE);
        if (status == 1) {
            statusMessage.setText(msg);
        }else{
            statusMessage.setText(msg);
        }
    }


    /**
     * setGameSDK runs first, so the SDK already has this fragment as its current one when a click
     * reaches it.
     */
    public void sendOnClickChangePassword(){
        setGameSDK();
        changePassword.setOnClickListener(gameSDK);
    }
}
