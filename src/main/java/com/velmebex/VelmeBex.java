/*
 * Entry points for the survey feature. Both methods read the survey host from the union SDK's
 * "SurveyHost" parameter and store a chosen language code in the shared static lans. surveyinit
 * sends the product and language, passed through SurveyHttpUtils.encryptPassword, to the
 * isExistWenjuan endpoint. It reports the server's code and message to the caller's listener, or
 * code 1 with a null message on any failure. surveywebview builds a longer token from player
 * details and starts SurveyWebviewPersonCenter with the resulting page URL, and SurveyTextUtils
 * also reads lans.
 */
package com.velmebex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bh.sdk.UnionSDKInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class VelmeBex {

    public static IVelmeBexListener ipayListener;
    /**
     * Written by surveyinit and surveywebview; stays null until one of them runs.
     */
    public static String lans;
    public static String URL;

    public interface IVelmeBexListener{
        void onComplete(int code, String message);
    }

    public static void surveyinit(final Activity activity, String productid, String lan, final IVelmeBexListener surveyListener){
        Log.i("PPPP","URL1111:");
        URL = UnionSDKInterface.getInstance().getSDKParams().getString("SurveyHost");
        // When lan is non-null, the language comes from the productid prefix, checked in this
        // order, and lan is used only when no prefix rule matches; a null lan gives zh-CN without
        // reading productid. Examples: "2201" gives th-TH; "3201" fails the two-character tests
        // and then "320" gives zh-TW; "1201" reaches the final branch and "12" gives zh-CN.
        // substring(0, 3) throws if productid has fewer than three characters when those tests are
        // reached.
        if(lan != null) {
            Log.i("PPPP","URL2222:"+productid.substring(0, 2));

            if (productid.substring(0, 2).equals("52") || productid.substring(0, 2).equals("51")) {
                lans = "zh-CN";
            } else if (productid.substring(0, 2).equals("22") || productid.substring(0, 2).equals("21")) {
                lans = "th-TH";
                Log.i("PPPP","URL:"+URL);
            } else if (productid.substring(0, 3).equals("320") || productid.substring(0, 3).equals("132")
                    || productid.substring(0, 3).equals("182") || productid.substring(0, 3).equals("192")
                    || productid.substring(0, 3).equals("212")) {
                lans = "zh-TW";
            } else if (productid.substring(0, 2).equals("42") || productid.substring(0, 2).equals("41")) {
                lans = "zh-CN";
            } else {
                if(productid.substring(0, 2).equals("12")){
                    lans = "zh-CN";
                }else{
                    lans = lan;
                }

            }
        }else {
            lans = "zh-CN";
        }

        // The query uses the chosen lans, not the raw lan argument, and is passed through
        // encryptPassword into the token parameter.
        final String encStr = "product_id="+productid+"&lan="+lans;
        SurveyHttpUtils.asyncRequestWithoutTicket("http://"+URL+"/morelang/isExistWenjuan?token="+SurveyHttpUtils.encryptPassword(encStr),
                null,"GET", new SurveyHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onComplete(String response) {
                        Log.i("PPPP", "response:" + response);
                        // A null response, the literal text "null", or JSON lacking an int code
                        // and a string message each report code 1 with a null message.
                        if(response != null) {
                            if (!response.equals("null")) {
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(response);
                                    int code = jsonObj.getInt("code");
                                    String message = jsonObj.getString("message");
                                    // Both branches forward the same values, so code 100 and every
                                    // other server code reach the listener unchanged.
                                    if (code == 100){
                                        surveyListener.onComplete(code, message);
                                    }else {
                                        surveyListener.onComplete(code, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    surveyListener.onComplete(1,null);
                                }
                            }else {
                                surveyListener.onComplete(1,null);
                            }
                        }else {
                            surveyListener.onComplete(1,null);
                        }
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        surveyListener.onComplete(1,null);
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        surveyListener.onComplete(1,null);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        surveyListener.onComplete(1,null);
                    }
                });

    }

    public static void surveywebview(Activity activity, String userid, String productid, String channelid,
                                     String serverid, String playerid, String rolename, String rolelevel,
                                     String viplevel, String lan){

        URL = UnionSDKInterface.getInstance().getSDKParams().getString("SurveyHost");
        // Same language selection as surveyinit; keep the two in step when changing prefixes.
        if(lan != null) {
            if (productid.substring(0, 2).equals("52") || productid.substring(0, 2).equals("51")) {
                lans = "zh-CN";
            } else if (productid.substring(0, 2).equals("22") || productid.substring(0, 2).equals("21")) {
                lans = "th-TH";
            } else if (productid.substring(0, 3).equals("320") || productid.substring(0, 3).equals("132")
                    || productid.substring(0, 3).equals("182") || productid.substring(0, 3).equals("192")
                    || productid.substring(0, 3).equals("212")) {
                lans = "zh-TW";
            } else if (productid.substring(0, 2).equals("42") || productid.substring(0, 2).equals("41")) {
                lans = "zh-CN";
            } else {
                if(productid.substring(0, 2).equals("12")){
                    lans = "zh-CN";
                }else{
                    lans = lan;
                }

            }
        }else {
            lans = "zh-CN";
        }

        // Fields are joined as key=value pairs separated by &, in this fixed order, and the whole
        // string is passed through encryptPassword.
        String tokenStr = "userid="+userid+"&productid="+productid+"&playerid="+playerid+"&channelid="+channelid+"&serverid="
                +serverid+"&rolename="+rolename+"&rolelevel="+rolelevel+"&viplevel="+viplevel+"&lan="+lans;
        Intent intent = new Intent(activity,SurveyWebviewPersonCenter.class);
        // Thai uses the /survey/#/index page and every other language uses /index.html#/index;
        // both carry the same token.
        if(!lans.equals("th-TH")){
            intent.putExtra("personcenter_url", "http://"+URL+"/index.html#/index?token=" + SurveyHttpUtils.encryptPassword(tokenStr));
        }else{
            intent.putExtra("personcenter_url", "http://"+URL+"/survey/#/index?token=" + SurveyHttpUtils.encryptPassword(tokenStr));
        }

        activity.startActivity(intent);
    }

}
