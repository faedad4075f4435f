/*
 * Handles the SKU details query that GoogleBillingPayment.pay() starts and picks the next step
 * from the product type. For "getLocalPrice" it passes the inventory to the plugin. For "purchase"
 * it checks ownership, stores the first SKU and its price, asks the backend for a transaction
 * number and then launches a subscription or a one-time purchase flow. setGoogleBillingPayment
 * must be called before any callback, because every getter goes through that reference.
 */
package galdeBex;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.util.Log;

import backprocess.BatchProcess;

import com.android.billingclient.api.SkuDetails;
import com.syvinia.api.Api;

import generalClass.GameSDK;
import generalClass.Transaction;

import nordaTia.Bill;
import nordaTia.IabException;
import nordaTia.IabResult;

import java.util.List;

public class QueryFinishedListener implements Bill.QueryInventoryFinishedListener {
	private GoogleBillingPayment googleBillingPayment;

	public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment){
		this.googleBillingPayment = googleBillingPayment;
	}
	public GoogleBillingPayment getGoogleBillingPayment(){
		return googleBillingPayment;
	}


	public void callBackInventory(List<SkuDetails> result){
		getGoogleBillingPayment().getGoogleBillingPlugin().getInventory(result);
	}

	public GameSDK getGameSDK(){
		return getGoogleBillingPayment().getGameSDK();
	}
	public Bill getIabHelper(){
		return getGoogleBillingPayment().getIabHelper();
	}
	public Activity getActivity(){
		return getGoogleBillingPayment().getActivity();
	}
	public GoogleProduct getGoogleProduct(){
		return getGoogleBillingPayment().getGoogleProduct();
	}
	public String getProductId(){
		return getGoogleProduct().getId(0);
	}
	public String getType(){
		return getGoogleProduct().getType();
	}
	public String getProductType(){
		return getGoogleProduct().getProductType();
	}
	public Bill.OnIabPurchaseFinishedListener getMPurchaseFinishedListener() {
		Log.d("ICFDEBUG", "getMPurchaseFinishedListener");
		return getGoogleBillingPayment().mPurchaseFinishedListener;
	}
	public String getTransactionNumber(){
		return getGoogleBillingPayment().getTransactionNumber();
	}
	@Override
	public void onQueryInventoryFinished(IabResult result,
										 List<SkuDetails> inventory) {
		getGameSDK().debug("GoogleProductDebug", "onQueryInventoryFinished");

		if (result.isFailure()) {
			// A failed query ends the batch process and reports the billing response code to the
			// plugin.
			BatchProcess.getInstance().finish();
			getGoogleBillingPayment().buyItemRequestOrderFailCallback(result.getResponse(), result.getMessage());
			return;
		}

		try{
			if (getType().equals("getLocalPrice")) {

				callBackInventory(inventory);
				return;
			}
			else if (getType().equals("purchase") ) {
				try {
					// The purchase starts only when checkOwned is false; otherwise the loading
					// dialog closes and nothing is reported.
					if (getIabHelper().checkOwned() == false) {
						launchPurchaseFlow(inventory);
					}
					else{
						GameSDK.getInstance().getLayout().dismissLoadingDialog();
					}
				} catch (IabException e) {
					GameSDK.getInstance().getLayout().dismissLoadingDialog();
				}
			}
		}catch (NullPointerException e){
			// After a NullPointerException, a price lookup still forwards the inventory; any other
			// type ends the batch and closes the dialog.
			if (getType().equals("getLocalPrice")) {

				callBackInventory(inventory);
				return;
			}else{
				BatchProcess.getInstance().finish();
				GameSDK.getInstance().getLayout().dismissLoadingDialog();
				getGameSDK().debug("GooglePayment","不能獲取ProductList");
			}
		}
			Log.d("DEBUG_MSG", "end purchase");

	}

	private void launchPurchaseFlow(List<SkuDetails> inventory){
		getGameSDK().debug("GoogleProductDebug", "SuccessToGetProductList");
		getGoogleBillingPayment().setGoogleProductLinkedList(inventory);
		// Integer division by 1,000,000 keeps whole units only, so 1,990,000 micros is saved as
		// "1".
		GameSDK.getInstance().setSaveInClient("PriceAmountMicros",String.valueOf(inventory.get(0).getPriceAmountMicros() / 1000000));
		GameSDK.getInstance().setSaveInClient("PriceCurrencyCode",inventory.get(0).getPriceCurrencyCode());
		// The purchase flow is launched only once the backend returns a transaction number, in
		// onSuccess.
		getTransNo(getTransactionNumber());
	}
	private void requestOrderToGoogle(String platformOrderId){
		GameSDK.getInstance().getGoogleBillingPayment().setPlatformOrderId(platformOrderId);
		GameSDK.getInstance().setSaveInClient("platformOrderId",platformOrderId);
		Log.d("ICFDEBUG", "requestOrderToGoogle platformOrderId:" + platformOrderId);
		Log.d("ICFDEBUG", "requestOrderToGoogle getProductId:" + getProductId());
		Log.d("ICFDEBUG", "requestOrderToGoogle getTransactionNumber:" + getTransactionNumber());


		// Products that isAsProduct accepts use the subscription flow; all others use the one-time
		// flow.
		if(GameSDK.getInstance().isAsProduct(getProductId())){
			getIabHelper().launchSubscriptionPurchaseFlow(getActivity(), getProductId(), getMPurchaseFinishedListener(),
					getGoogleBillingPayment().getGoogleProduct().getSkuDetails());
		}else{
			getIabHelper().launchPurchaseFlow(getActivity(),
					getProductId(), getMPurchaseFinishedListener(),getGoogleBillingPayment().getGoogleProduct().getSkuDetails());
		}


	}
	private void getTransNo(final String transactionNumber) {
		Transaction transaction = new Transaction();
		transaction.callApi(GameSDK.getInstance().getContext(), "getTransNo", "", transactionNumber, new Api.CallBack() {
			@Override
			public void onSuccess(String msg,String orderId,String token) {
				System.out.println("onSuccess in rest api in get transaction number");
					// The third callback value is used as the platform order id.
					requestOrderToGoogle(token);
			}

			@Override
			public void onFail(String code, String msg) {
				System.out.println("onFail in rest api in on fail");
				try {
					// A non-numeric code makes parseInt throw, so the failure is only logged and
					// is not reported to the plugin.
					int i = Integer.parseInt(code);
					getGoogleBillingPayment().buyItemRequestOrderFailCallback(i,msg);
				}catch (Exception e){
					Log.d("DEBUG_MSG", "onFail in rest api in on fail");
				}
			}

			@Override
			public void onResponse(String msg) {
				System.out.println(msg);
			}
		});
	}


}
