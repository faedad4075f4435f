package generalClass;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.syvinia.api.Api;
import com.syvinia.api.SdkApi;

/**
 * Payment requests of the account service: "getTransNo" asks for the platform order number
 * (interface 18), "finish" reports the consumed purchase (interface 9).
 */
public class Transaction {

    public void callApi(Context context, String action, String platformOrderId, String transNo, Api.CallBack callBack) {
        callApi(context, action, platformOrderId, transNo, null, callBack);
    }

    public void callApi(Context context, String action, String platformOrderId, String transNo, Purchase purchase, Api.CallBack callBack) {
        if ("getTransNo".equals(action)) {
            new Api().call(context, SdkApi.getTransInfo(context), callBack);
        } else if ("finish".equals(action)) {
            new Api().call(context, SdkApi.getFinishTransInfo(context, platformOrderId, purchase), callBack);
        }
    }
}
