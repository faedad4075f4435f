/*
 * Forwards each pay request to the shared PlatformSDK, using the activity given at construction as
 * the context.
 */
package com.platform.sdk;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;

public class PlatformPay implements IPay {
    private Activity context;
    public PlatformPay(Activity c){
        this.context = c;
    }
    @Override
    public void pay(LTProduct data) {
        Log.d("UnionSDKLog.GO", "PlatformUser.pay");

        PlatformSDK.getInstance().pay(context,data);
    }
}
