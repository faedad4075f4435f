package generalClass;

import android.content.Context;

import backprocess.Recharge;

import com.android.billingclient.api.Purchase;
import com.syvinia.api.Api;
import com.syvinia.api.SdkApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment requests of the account service: "getTransNo" asks for the platform order number
 * (interface 18), "finish" reports the consumed purchase (interface 9). The finish request is kept
 * as a receipt until the server answers it, so Recharge can send it again; the answer goes to the
 * game as the pay result.
 */
public class Transaction {

    /**
     * Passes a null purchase, which the getTransNo action never reads.
     */
    public void callApi(Context context, String action, String platformOrderId, String transNo, Api.CallBack callBack) {
        callApi(context, action, platformOrderId, transNo, null, callBack);
    }

    public void callApi(Context context, String action, String platformOrderId, String transNo, Purchase purchase, final Api.CallBack callBack) {
        if ("getTransNo".equals(action)) {
            new Api().call(context, SdkApi.getTransInfo(context), callBack);
        } else if ("finish".equals(action)) {
            final HashMap<String, String> receipt = SdkApi.getFinishTransInfo(context, platformOrderId, purchase);
            // Saved before the request goes out, so a receipt whose answer never arrives stays
            // stored for Recharge to send again.
            new Recharge().saveTransaction(receipt);
            new Api().call(context, receipt, new Api.CallBack() {
                @Override
                public void onSuccess(String status, String msg, String transactionNum) {
                    callBack.onSuccess(status, msg, transactionNum);
                }

                @Override
                public void onFail(String status, String msg) {
                    callBack.onFail(status, msg);
                }

                @Override
                public void onResponse(String responseJson) {
                    callBack.onResponse(responseJson);
                    // The receipt is removed by the signature it was saved under, and only here,
                    // once the server has answered.
                    new Recharge().clearTransaction(receipt.get("signature"));
                    try {
                        // A reply that is not JSON is only logged, and the receipt is already
                        // cleared by then.
                        GameSDK.getInstance().getGoogleBillingPayment().isAddedRecord(new JSONObject(responseJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
