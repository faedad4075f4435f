/*
 * Password-change screen. onCreateView inflates the layout by resource name and sets the host
 * activity's back, gear and close controls. It then looks up the account, old, new and
 * repeat-password fields and the status line, and makes the shared GameSDK singleton the click
 * handler of the change button. The getters return the typed text as strings, and isSuccess writes
 * the message from a JSON reply into the status line. onResume hands the status view to the
 * singleton, so it relies on onCreateView having already found that view.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwFragmentGameone extends Fragment {

    EditText oldPassword;
    EditText newPassword;
    EditText repeatNewPassword;
    EditText changeNormalAcc;
    Button changePassword;
    TextView statusMessage;
    /**
     * Taken from GameSDK.getInstance() and kept; this screen has no setParameter step that swaps
     * in the activity's instance.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();

    public static Fragment newInstance() {
        return new ChangePwFragmentGameone();
    }


    public void onResume() {
        super.onResume();
        // The title text comes from the SDK's message lookup under the key "changePassword".
        getActivity().setTitle(GameSDK.getInstance().getMessage("changePassword"));//修改密碼
        GameSDK.getInstance().setStatusMessage(statusMessage);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(),
                "layout", "loginsdk_changepw_gameone"), container, false);

        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");



        // Every view here is found by looking up its id by name at run time through MResource with
        // the application context.
        changeNormalAcc = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "changeNormalAcc"));

        oldPassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "oldPassword"));

        newPassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "newPassword"));

        repeatNewPassword = (EditText) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "repeatNewPassword"));

        changePassword = (Button) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "changePassword"));

        statusMessage = (TextView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),
                "id", "statusMessage"));

        // Hidden until isSuccess has a reply to show.
        statusMessage.setVisibility(View.INVISIBLE);
        // Runs after all lookups, so the changePassword button field is already set when the
        // listener is attached.
        sendOnClickChangePassword();

        return view;
    }

    public void setGameSDK(){
        // Gives the singleton the activity and this fragment before it becomes the click listener,
        // so both are in place by the time a click reaches it.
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
     * Both "status" and "msg" must be present, or getString throws JSONException; a non-numeric
     * status makes parseInt throw NumberFormatException. Either branch makes the line visible and
     * shows the message, so {"status":"1","msg":"ok"} displays "ok".
     */
    public void isSuccess(JSONObject obj)throws JSONException {

        int status = Integer.parseInt(obj.getString("status"));
        String message = obj.getString("msg");
        statusMessage.setVisibility(View.VISIBLE);
        if(status ==1){
            statusMessage.setText(message);
        }else{
            statusMessage.setText(message);
        }
    }

    public void sendOnClickChangePassword(){

        setGameSDK();
        changePassword.setOnClickListener(gameSDK);
    }
}
