/*
 * Builds the signed POST parameter maps for two server interfaces: 18, filled from current GameSDK
 * getters, and 9, filled from a Play Billing Purchase plus values stored earlier through
 * getSaveData. Each builder records one timestamp, adds device and login details as an "extra"
 * JSON string, and in debug mode adds a debug flag to it. It then joins the field values in a
 * fixed order, appends a constant key, and stores the signature from getSign under "validate". The
 * signature covers the final extra, so the debug flag must be added before signing.
 */
package com.syvinia.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {
    
    public static HashMap<String, String> getTransInfo(Context context)
    {
        // The timestamp is read once so that the map and the signature hold the same value.
        String appDate = GameSDK.getInstance().getTimeStamp();
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("interface", "18");
        postParam.put("transaction_number", GameSDK.getInstance().getTransactionNumber());
        postParam.put("token", GameSDK.getInstance().getSaveData("token"));
        postParam.put("roleId", GameSDK.getInstance().getRoleId());
        postParam.put("userFrom", GameSDK.getInstance().getUserFrom());
        postParam.put("gameserver", GameSDK.getInstance().getServerId());
        postParam.put("productId", GameSDK.getInstance().getProductId());
        postParam.put("amount", GameSDK.getInstance().getPrice());
        postParam.put("gamepoint", GameSDK.getInstance().getGamepoint());
        postParam.put("appDate", appDate);
        // Passes empty key and value, so the extra JSON gets no additional field.
        String extra = getExtra(context, "", "", postParam.get("interface"));
        if (MgoConfig.debug) {
            // The closing brace is cut off and the debug field is spliced in, turning {"a":1} into
            // {"a":1,"debug":"1"}; this relies on getExtra's output ending in "}".
            extra = extra.substring(0, extra.length() - 1) + ",\"debug\":\"1\"}";
        }
        postParam.put("extra", extra);
        // The values are joined with no separator in exactly this order, then the key is added;
        // the receiving side must rebuild the same string to match, and a missing value becomes
        // the text "null".
        String validate =  postParam.get("interface") + postParam.get("transaction_number")
                + postParam.get("token") + postParam.get("roleId")
                + postParam.get("userFrom") + postParam.get("gameserver")
                + postParam.get("productId") + postParam.get("amount")
                + postParam.get("gamepoint") + postParam.get("appDate")
                + postParam.get("extra")
                + "YOUR_VALIDATE_KEY";
        postParam.put("validate", getSign(validate));
        return postParam;
    }
    
    public static HashMap<String, String> getFinishTransInfo(Context context, String googleTicket, Purchase purchase) {
        String appDate = GameSDK.getInstance().getTimeStamp();
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("interface", "9");
        postParam.put("signature", purchase.getSignature());
        postParam.put("signedData", purchase.getOriginalJson());
        postParam.put("token", GameSDK.getInstance().getSaveData("token"));
        // These fields come from saved values rather than the getters used by getTransInfo.
        postParam.put("roleId", GameSDK.getInstance().getSaveData("RoleId"));
        postParam.put("userFrom", GameSDK.getInstance().getUserFrom());
        postParam.put("gameserver", GameSDK.getInstance().getSaveData("ServerId"));
        postParam.put("productId", GameSDK.getInstance().getSaveData("ProductId"));
        postParam.put("amount", GameSDK.getInstance().getSaveData("amount"));
        postParam.put("gamepoint", GameSDK.getInstance().getSaveData("Gamepoint"));
        postParam.put("transaction_number", GameSDK.getInstance().getSaveData("TransactionNumber"));
        postParam.put("invoice_number", purchase.getOrderId());
        // The purchase state int is stored as its decimal text.
        postParam.put("status", "" + purchase.getPurchaseState());
        postParam.put("appDate", appDate);
        // Adds platformOrderId, read from saved data, into the extra JSON.
        String extra = getExtra(context,
                "platformOrderId", GameSDK.getInstance().getSaveData("platformOrderId"),
                postParam.get("interface"));
        if (MgoConfig.debug) {
            extra = extra.substring(0, extra.length() - 1) + ",\"debug\":\"1\"}";
        }
        postParam.put("extra", extra);
        String validate = postParam.get("interface") + postParam.get("signature")
                + postParam.get("signedData") + postParam.get("token") 
                + postParam.get("roleId") + postParam.get("userFrom") 
                + postParam.get("gameserver") + postParam.get("productId") 
                + postParam.get("amount") + postParam.get("gamepoint") 
                + postParam.get("transaction_number") + postParam.get("invoice_number")
                + postParam.get("status") + postParam.get("appDate") 
                + postParam.get("extra") + "YOUR_VALIDATE_KEY";
        postParam.put("validate", getSign(validate));
        
        return postParam;
    }
    
    public static String getSign(String input) {
        // Keeps 16 of the 32 lowercase hex characters, from index 10 through 25.
        String sign = md5(input).substring(10, 26);
        return sign;
    }
    
    public static String getExtra(Context context, String key, String value,
                                   String interfaceNum)
    {
        JSONObject json = new JSONObject();
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        try {
            json.put("loginFrom", GameSDK.getInstance().getUserFrom());
            json.put("gameId", "rx");
            json.put("androidId", android_id);
            json.put("adid", GameSDK.getInstance().getStatistic().getAdid());
            json.put("deviceId", getRealDeviceId());
            json.put("ip", "");
            // Both counters are fixed numbers written into every extra.
            json.put("sendCount", 1);
            json.put("maxSendCount", 3);
            // The field is added when either part is non-empty, so a non-empty value with an empty
            // key is stored under the key "".
            if ( (!"".equals(key)) || (!"".equals(value)) ) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public static String md5(String input)
    {
        String md5 = null;
        
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(input.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            
            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            // Each byte becomes exactly two hex digits, so the result is always 32 characters.
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a signed byte into 0..255, so -1 becomes 255 and prints
                // as "ff".
                int h = aMessageDigest & 0xFF;
                // Pads one-digit values: 10 gives "0a", not "a".
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            md5 = hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        return md5;
    }
    
    public static String getRealDeviceId()
    {

        // String concatenation runs left to right after "35", so each length mod 10 is appended as
        // one digit; seven fields give a nine-character string such as "357613474".
        String devIdShort = "" + "35" + 

                Build.BOARD.length() % 10
                + Build.BRAND.length() % 10 

                + Build.CPU_ABI.length() % 10 

                + Build.DEVICE.length() % 10 

                + Build.MANUFACTURER.length() % 10 

                + Build.MODEL.length() % 10 

                + Build.PRODUCT.length() % 10;

        String serial;

        try {

            // SERIAL is read through reflection; any failure falls back to the literal "serial".
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The two int hash codes are widened to long and used as the UUID's high and low
            // halves, so the same build values and serial always give the same UUID.
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();

        }

        catch (Exception exception) {

            serial = "serial";

        }

        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();

    }
    
}
