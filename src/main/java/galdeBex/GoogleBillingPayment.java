/*
 * Drives an in-app purchase through Google Play billing. setPayment may first show a charge
 * prompt, then pay() sets up a Bill helper and queries SKU details, and QueryFinishedListener
 * takes over from there to launch the purchase flow. A finished purchase is consumed, and
 * ConsumeFinished then records the result, derives a purchase status string and reports completion
 * to the backend with a Transaction "finish" call. Results reach the Unity GoogleBillingPlugin
 * through buyItemSuccessCallback and buyItemFailCallback. The purchase is kept in a static field,
 * and many steps read state through GameSDK.getInstance().getGoogleBillingPayment() instead of
 * this.
 */
package galdeBex;

import SDKList.GoogleProduct;
import SDKList.Promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvinia.api.Api;

import generalClass.Encrypt;
import generalClass.GameSDK;
import generalClass.MResource;
import generalClass.MgoConfig;
import generalClass.Redirect;
import generalClass.Transaction;

import nordaTia.Bill;
import nordaTia.IabResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import valtavia.GoogleBillingPlugin;

public class GoogleBillingPayment {
	/**
	 * Static, so the purchase is shared by every instance; setPurchase on any instance replaces it
	 * for all.
	 */
	private static Purchase purchase;
	private IabResult iabResult;
	private int gameStatus;
	private GameSDK gameSDK;
	private String purchaseTime;
	private String orderId;
	private String purchaseStatus;
	private String transactionNumber;
	private String platformOrderId;
	private Bill mHelper;
	private GoogleProduct googleProduct;
	private LinkedList<GoogleProduct> googleProductLinkedList = new LinkedList<GoogleProduct>();
	private ArrayList<String> skuList;
	private String base64EncodedPublicKey;
	private GoogleBillingPlugin plugin;
	QueryFinishedListener mQueryFinishedListener = new QueryFinishedListener();
	private Encrypt encrypt = new Encrypt();
	/**
	 * Index 0 tags failure reports sent to the plugin, and index 1 tags success reports.
	 */
	private final String[] paymentType ={"GooglePayment","Mgo"};

	/**
	 * Handed to launchPurchaseFlow by startPurchase and by QueryFinishedListener. A failure result
	 * is forwarded to the plugin with its response code, and a success starts asynchronous
	 * consumption of the purchase.
	 */
	Bill.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new Bill.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info,String itemType) {

			// mHelper is assigned in pay()'s setup callback; if it is unset, the outcome is only
			// logged and is never reported.
			if (mHelper == null) {
				Log.d("DEBUG_MSG", "mhelper null");
				return;
			}


			if (result.isFailure()) {
				Log.d("DEBUG_MSG", "result failure code: "+result.getResponse()+" msg: "+result.getMessage());
				buyItemFailCallback(result.getResponse(), result.getMessage());
				return;
			}else{
				// mHelper is non-null here, so getIabHelper returns the stored helper and does not
				// build a new one.
				getIabHelper().consumeAsync(info);

			}
		}
	};

	public void ConsumeFinished(IabResult result,Purchase info,String itemType){
		callApi(result,info,itemType);
	}

	void callApi(IabResult result,Purchase purchase,String itemType){
		GameSDK.getInstance().getGoogleBillingPayment().setIabResult(result);
		// The purchase is cleared first and then set on the instance held by GameSDK.
		// isGoogleProductConsumeSuccess reads getPurchase(), so this order must not change.
		setPurchase(null);
		GameSDK.getInstance().getGoogleBillingPayment().setPurchase(purchase);
		isGoogleProductConsumeSuccess(itemType, purchase);
	}

	private void exitAlert() {
		// The activity is finished only when the context's string form contains "loginsdk";
		// otherwise nothing happens.
		if ((gameSDK.getContext().toString().contains("loginsdk"))){
			gameSDK.getActivity().finish();
		}
	}

	// Verifies the developer payload of a purchase.
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	// Shows a simple message dialog.
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}


	void complain(String message) {
		alert("Error: " + message);
	}

	public void setGameSDK(GameSDK gameSDK){
		this.gameSDK =  gameSDK;
	}
	public GameSDK getGameSDK(){
		// Falls back to the singleton when no instance has been injected. exitAlert, setSave and
		// isGoogleProductConsumeSuccess use the field directly, so setGameSDK must be called
		// before them.
		return gameSDK ==null ? GameSDK.getInstance() : gameSDK;
	}
	private LinkedList<Promo> promosCode = new LinkedList<Promo>();
	public void setPromosCode( LinkedList<Promo> promosCode){
		this.promosCode =promosCode;
	}
	public LinkedList<Promo> getPromosCode(){
		return promosCode;
	}
	public void setBase64EncodedPublicKey(String base64){
		this.base64EncodedPublicKey =base64;
	}
	public String getBase64EncodedPublicKey(){
		return base64EncodedPublicKey;
	}

	public void setGoogleProduct(GoogleProduct googleProduct){
		this.googleProduct = googleProduct;
	}
	public GoogleProduct getGoogleProduct(){
		return googleProduct;
	}
	public ArrayList<String> getProductList(){
		// Requires setGoogleProduct to have been called first, or this throws
		// NullPointerException.
		return getGoogleProduct().getArrayListId();
	}
	public void setPurchase(Purchase purchase){
		GoogleBillingPayment.purchase = purchase;
	}
	public Purchase getPurchase(){
		return purchase;
	}
	public void setIabResult(IabResult iabResult){
		this.iabResult = iabResult;
	}
	public IabResult getIabResult(){
		return iabResult;
	}

	public void setTimeStamp(String timeStamp){
		encrypt.setTimeStamp(timeStamp);
	}
	public void setPurchaseTime(String purchaseTime){
		this.purchaseTime =purchaseTime;
	}
	public String getPurchaseTime(){
		return purchaseTime;
	}
	public String getTransactionNumber(){
		return transactionNumber;
	}
	public void setTransactionNumber(String transactionNumber){
		this.transactionNumber = transactionNumber;
	}
	public String getPlatformOrderId(){
		return platformOrderId;
	}
	public void setPlatformOrderId(String platformOrderId){
		this.platformOrderId = platformOrderId;
	}
	public void setPurchaseStatus(String status){
		this.purchaseStatus = status;
	}
	public String getPurchaseStatus(){
		return purchaseStatus;
	}
	public String getBuyProductId(){
		// Only the first product id is bought.
		return getGoogleProduct().getId(0);
	}
	public void setQueryFinishedListener(){
		mQueryFinishedListener.setGoogleBillingPayment(this);
	}

	public QueryFinishedListener getQueryFinishedListener(){
		return mQueryFinishedListener;
	}


	public Context getContext(){
		return getGameSDK().getContext();
	}
	public Activity getActivity(){
		return getGameSDK().getActivity();
	}

	// for unity plugin
	public void setGoogleBillingPlugin(GoogleBillingPlugin plugin){
		this.plugin = plugin;
	}
	public GoogleBillingPlugin getGoogleBillingPlugin(){
		return plugin;
	}
	public String getTradeNo(String transactionNumber){
		return encrypt.getTradeNo(transactionNumber, 20);
	}
	public String encryptXXTEA(String data){
		return encrypt.encryptXXTEA(data);
	}
	public void setGoogleProductLinkedList(List<SkuDetails> inventory){
		// Keeps only the first SkuDetails of the list, so an empty list throws
		// IndexOutOfBoundsException.
		getGoogleProduct().setSkuDetails(inventory.get(0));
	}
	public LinkedList<GoogleProduct> getGoogleProductLinkedList(){
		return googleProductLinkedList;
	}
	public void setProductFromStringList() throws JSONException {
		GoogleProduct googleProduct;
		googleProduct = new GoogleProduct();
		String[] googleProductList = getContext().getResources().getStringArray(MResource.getIdByName(getContext(),"array", "googlePlayProduct"));

	}
	public LinkedList<GoogleProduct> getProductFromStringList() throws JSONException {
		return googleProductLinkedList;
	}


	public ArrayList<String> getProductId(){
		return skuList;
	}
	public void setIabHelper(Bill mHelper){
		this.mHelper = mHelper;
	}
	public  Bill getIabHelper(){
		// When no helper has been stored, each call builds a new, unstored Bill from the public
		// key, so two calls return different objects.
		return  (mHelper == null) ? new Bill(getBase64EncodedPublicKey()) : mHelper ;
	}
	public Bill getIabHelper(Context context){
		// The context argument is not used; a missing helper is built from MgoConfig's key
		// instead.
		return  (mHelper == null) ? new Bill(MgoConfig.getBase64Key()) : mHelper ;
	}
	public void setPayment() throws JSONException {
		// Only the "purchase" type asks the user to confirm, and the confirm callback closes a
		// login activity before paying. Any other type, such as a price lookup, pays at once.
		if("purchase".equals(getGoogleProduct().getType())){
			GameSDK.getInstance().getRedirect().promptAlert(GameSDK.getInstance().getMessage("charge"), new Redirect.Callback() {
				@Override
				public void next() {
					exitAlert();
					pay();
				}
			});
		}else{
			Log.d("DEBUG_MSG", "jar set payment");
			pay();
		}


	}
	private void pay(){


		// The listener needs its back-reference before the query result arrives, because all of
		// its getters go through it.
		setQueryFinishedListener();
		// The product's transaction number is copied here so that QueryFinishedListener can later
		// send it in its getTransNo request.
		setTransactionNumber(getGoogleProduct().getTransactionNumber());
		final Bill bill = new Bill(getBase64EncodedPublicKey());
		bill.startSetup(getActivity(),this, new Bill.setUpFinishedListener() {
			public void setUpFinished(String result){
				GameSDK.getInstance().debug("GoogleProductDebug","GoogleBillingSetupFinished");
				// The helper is stored before the query, so the listener's getIabHelper returns
				// this set-up Bill and not a fresh one.
				setIabHelper(bill);
				Log.d("DEBUG_MSG", "set Payment");
				bill.querySkuDetails(getGoogleProduct().getType(), getProductList(), getQueryFinishedListener());

			}
			public void setUpFailed(String result){

				GameSDK.getInstance().debug("GoogleProductDebug","GoogleBillingSetupFailed");
				// A setup failure is reported to the plugin under the fixed code -1001.
				buyItemFailCallback(-1001, result);
			}

		});

	}

	public void startPurchase() {
		setTimeStamp(getGameSDK().getTimeStamp());
			// Requires mHelper, which pay()'s setup callback assigns, or this throws
			// NullPointerException.
			mHelper.launchPurchaseFlow(getActivity(), getBuyProductId(), mPurchaseFinishedListener,getGoogleProduct().getSkuDetails());


	}

	public void sendNetworkErrorToUnity(){
		// Sent through the success callback with code 1009, tagged "Mgo".
		buyItemSuccessCallback(1009,"網路連線不穩");
	}

	// for batch process;

	public void backProcessAddedRecord(JSONObject data, String transactionNumber){
		// Removes the finished transaction from the batch list with its numeric status. A JSON
		// error is ignored and leaves the transaction in place, while a non-numeric status throws
		// NumberFormatException, which is not caught.
		String status;
		String message;
		int buyStatus;
		try {
			status = data.getString("status");
			buyStatus = Integer.parseInt(status);
			message = data.getString("msg");
			GameSDK.getInstance().filterTransaction(null, transactionNumber, "remove", buyStatus);
		}catch (JSONException e) {

		}
	}

	public void isAddedRecord(JSONObject data){
		String status;
		String message;
		int buyStatus;
		try {
			status = data.getString("status");
			buyStatus = Integer.parseInt(status);
			message = data.getString("msg");
			buyItemSuccessCallback(buyStatus, message);
			Toast.makeText(getContext(), GameSDK.getInstance().getMessage("status") + ":" + buyStatus + "  " + GameSDK.getInstance().getMessage("message") + ":  " + message,Toast.LENGTH_LONG).show();

		}catch (JSONException e) {
			// A missing "status" or "msg" key is reported as -100.
			buyItemSuccessCallback(-100, "No Result Return");
		}

	}


	public void isUpdateSuccess(JSONObject data){
		String status;
		String message;
		int buyStatus;
		try {
			status = data.getString("status");
			buyStatus = Integer.parseInt(status);
			message = data.getString("msg");
			Toast.makeText(getContext(), GameSDK.getInstance().getMessage("status") + ":" + buyStatus + "  "
					+ GameSDK.getInstance().getMessage("message") + ":  "
					+ message,Toast.LENGTH_LONG).show();

		}catch (JSONException e) {

		}

	}

	public void setGameStatus(int status){
		this.gameStatus = status;
	}
	public int getGameStatus(){
		return gameStatus;
	}
	public void successChargeToGame(int status){
		setGameStatus(status);
		getGameSDK().finishTransaction();
	}

	public void consumeProduct(JSONObject data){
		String status;
		String message;
		int buyStatus;

		try {
			status = data.getString("status");
			buyStatus = Integer.parseInt(status);
			message = data.getString("msg");
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			// Status 1 continues the consume path with the "inapp" scheme and the stored purchase;
			// any other status is reported to the plugin as it is.
			if(buyStatus == 1){
				isGoogleProductConsumeSuccess("inapp", getPurchase());
			}else {
				buyItemSuccessCallback(buyStatus, message);
			}
		}catch (JSONException e) {

		}

	}

	private void buyItemSuccessCallback(int buyStatus, String message){
		GameSDK.getInstance().getLayout().dismissLoadingDialog();
		try {
			// Any exception, for example when no plugin is set during batch processing, is only
			// logged.
			getGoogleBillingPlugin().buyItem(buyStatus, message, paymentType[1],getPurchase(), gameSDK);
		}catch (Exception e){
			Log.d("DEBUG_MSG", "Batch Process");
		}

	}
	private void buyItemFailCallback(int code, String message){
		GameSDK.getInstance().getLayout().dismissLoadingDialog();
		try {
			getGoogleBillingPlugin().buyItem(code, message,paymentType[0], gameSDK);
		}catch (Exception e){
			Log.d("DEBUG_MSG", "Batch Process");
		}
	}


	public void buyItemRequestOrderFailCallback(int code,String message){
		buyItemFailCallback(code,message);
	}

	/**
	 * Status string: a purchased (state 1) "subs" item gives "1", and so does an "inapp" item
	 * whose stored result succeeded. Otherwise a positive response code is negated (7 becomes
	 * "-7") and a non-positive one is kept (-1001 stays "-1001"). The purchase state is read from
	 * getPurchase(), not from the parameter.
	 */
	public void isGoogleProductConsumeSuccess(String scheme,Purchase purchase) {

		IabResult result = GameSDK.getInstance().getGoogleBillingPayment().getIabResult();
		if (getPurchase().getPurchaseState() == 1 ){
			if(scheme.equals("subs")  ){

				gameSDK.debug("GooglePayment","Consumption successful. Provisioning.");
				GameSDK.getInstance().getGoogleBillingPayment().setPurchaseStatus("1");
			}else {
				if (result.isSuccess()) {
					gameSDK.debug("GooglePayment","Consumption successful. Provisioning.");
					GameSDK.getInstance().getGoogleBillingPayment().setPurchaseStatus("1");
				} else {
					Toast.makeText(getContext(), "不能成功購買物品 ,Error code : " + result, Toast.LENGTH_LONG).show();
					if (result.getResponse() > 0) {
						setPurchaseStatus("-" + String.valueOf(result.getResponse()));
					} else {
						setPurchaseStatus(String.valueOf(result.getResponse()));
					}
				}
			}
		}
		else {
			Toast.makeText(getContext(), "不能成功購買物品 ,Error code : " + result, Toast.LENGTH_LONG).show();
			if (result.getResponse() > 0) {
				setPurchaseStatus("-" + String.valueOf(result.getResponse()));
			}else{
				setPurchaseStatus(String.valueOf(result.getResponse()));
			}
		}
	Transaction transaction = new Transaction();
		String getOderId = getPlatformOrderId();
		String orderId = GameSDK.getInstance().getGoogleBillingPayment().getPlatformOrderId();
		// The backend "finish" call runs whatever status was derived above, using the stored
		// platform order id and transaction number.
		transaction.callApi(GameSDK.getInstance().getContext(), "finish", GameSDK.getInstance().getGoogleBillingPayment().getPlatformOrderId(), GameSDK.getInstance().getGoogleBillingPayment().getTransactionNumber(), purchase, new Api.CallBack() {
			@Override
			public void onSuccess(String msg, String s, String s2) {

				System.out.println("Success make payment ");
			}

			@Override
			public void onFail(String code, String msg) {

				System.out.println("onFail in rest api, status :"+code+" message : "+msg);

			}

			@Override
			public void onResponse(String msg) {
				System.out.println(msg);
			}
		});

		gameSDK.debug("GooglePayment","End consumption flow.");
	}


	public void onCreateChecking(){
		// If Google Play is not installed, the exception is only logged.
		final Bill bill = new Bill(getBase64EncodedPublicKey());
		try {
			bill.onCreateChecking(getActivity(), this);
		}catch (Exception e){
			Log.d("DEBUG_MSG", "google play is not installed on this device");
		}

	}

	/**
	 * Copies the current order fields from the GameSDK singleton into client storage under fixed
	 * keys.
	 */
	public void setSave(){
		gameSDK.setSaveInClient("RoleId",GameSDK.getInstance().getRoleId());
		gameSDK.setSaveInClient("ServerId",GameSDK.getInstance().getServerId());
		gameSDK.setSaveInClient("ProductId",GameSDK.getInstance().getProductId());
		gameSDK.setSaveInClient("amount",GameSDK.getInstance().getPrice());
		gameSDK.setSaveInClient("Gamepoint",GameSDK.getInstance().getGamepoint());
		gameSDK.setSaveInClient("TransactionNumber",GameSDK.getInstance().getTransactionNumber());
	}

	public void setProductId(){

	}


}
