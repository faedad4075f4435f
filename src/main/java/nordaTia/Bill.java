/*
 * Wraps the Google Play billing client for a game SDK. It connects, looks up product details,
 * launches purchases, checks each purchase's signature, then consumes in-app items or acknowledges
 * other types, and reports every outcome as an IabResult code to listeners and to
 * GoogleBillingPayment. startSetup or onCreateChecking must connect first, because the purchase
 * and consume paths call checkSetupDone, which throws until then. A purchase runs through
 * querySkuDetails (which sets mPurchasingItemType), then launchPurchaseFlow, then the
 * onPurchasesUpdated answer, then consumeAsync and its consume or acknowledge answer, which ends
 * in onConsumeFinished. The shared fields mPurchasingItemType, consumepurchase, mAsyncInProgress
 * and mSetupDone carry state between these asynchronous steps.
 */
package nordaTia;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import generalClass.GameSDK;

import galdeBex.GoogleBillingPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is its own listener for purchase updates and for consume and acknowledge answers, so
 * the answers for the client it builds come back to these methods unless a call passes its own
 * anonymous listener.
 */
public class Bill implements PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Replaced with a newly built client by each startSetup or onCreateChecking call, and set to
     * null by dispose.
     */
    BillingClient billingClient;
    /**
     * The purchase whose consume or acknowledge is in flight; the response callbacks read its SKU,
     * so it must be set before the async call is issued (at startup, each consume's answer sets it).
     */
    Purchase consumepurchase;
    /**
     * Supplies the Context for the success toast and receives ConsumeFinished once a consume or
     * acknowledge succeeds.
     */
    GoogleBillingPayment mGoogleBillingPayment;
    /**
     * Only logDebug checks this flag; logError and logWarn always write to the log.
     */
    boolean mDebugLog = true;
    /**
     * Only dispose sets this, and nothing clears it, so after dispose checkNotDisposed makes the
     * setup, purchase and consume entry points throw.
     */
    boolean mDisposed = false;
    /**
     * Set by launchPurchaseFlow; it receives purchase outcomes and also consume or acknowledge
     * failures through consumeFailed.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;
    GameSDK gameSDK;
    /**
     * Decides both consume versus acknowledge and the item type handed to listeners;
     * querySkuDetails sets it with whichever query answers last, launchPurchaseFlow with the type
     * of the product it buys.
     */
    String mPurchasingItemType;

    // Startup consumes whose answers are still due; the connection ends with the last one.
    int mConsumesLeft = 0;

    // Is setup done?
    boolean mSetupDone = false;

    // Can we buy subscriptions?
    boolean mSubscriptionsSupported = false;

    // Is an async operation in progress?
    // (only one at a time can be in progress)
    boolean mAsyncInProgress = false;

    // (for logging/debugging)
    // if mAsyncInProgress == true, what asynchronous operation is in progress?
    String mAsyncOperation = "";


    // The tag we are using for logging purposes
    String mDebugTag = "GoogleBilling";

    // The Base64-encoded RSA public key
    String mSignatureBase64 = null;
    /**
     * The key is used only by the signature check in onPurchasesUpdated. The constructor does not
     * connect, so startSetup or onCreateChecking must run before any purchase call.
     */
    public Bill(String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
        logDebug("Google Billing created.");
    }

    // Callback for when a purchase is finished
    public interface OnIabPurchaseFinishedListener {
        /**
         * A result code of 0 means success. Codes from -1002 to -1010 come from this class, and
         * non-negative codes are Play billing response codes, such as FEATURE_NOT_SUPPORTED.
         * itemType is whatever mPurchasingItemType holds when the call is made.
         */
        public void onIabPurchaseFinished(IabResult result, Purchase info, String itemType);
    }


    // Callback for when a consume is finished
    public interface OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result, String itemType);
    }

    public interface setUpFinishedListener {
        /**
         * On success the text is a fixed message. On a bad connection response it is the
         * getResponseDesc text, for example "3:Billing Unavailable".
         */
        public void setUpFinished(String result);
        public void setUpFailed(String result);
    }

    // Callback for handling events:  onConsumeMultiFinished
    public interface OnConsumeMultiFinishedListener {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Callback that notifies when a query inventory operation finishes.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * On failure inventory is null, and the result code is ITEM_UNAVAILABLE, as noProduct
         * builds it.
         */
        public void onQueryInventoryFinished(IabResult result, List<SkuDetails> inventory);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every branch below sends the outcome to mPurchaseListener, with one call per purchase
        // for OK answers and a single call for every other response.
        int responseCode = billingResult.getResponseCode();

        Log.d("DEBUG_MSG", "purchase testing" + billingResult.getResponseCode());
        // onConsumeFinished sets mSetupDone to false after closing the connection, so an update
        // that arrives after that point throws here until setup runs again.
        checkNotDisposed();
        checkSetupDone("handleActivityResult");

         // An OK response with a null list is reported with -1002; other codes come with a null list too.
         if (purchases == null && responseCode == BillingResponseCode.OK) {
            logError("Null data in IAB activity result." );
            IabResult result = new IabResult(-1002, "Null data in IAB result");
            flagEndAsync();
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null,mPurchasingItemType);
             }
            return;
        }

         // The async flag is cleared before the loop, so a listener that starts consumeAsync from
         // inside its callback does not trip flagStartAsync.
         if (responseCode == BillingResponseCode.OK) {
             flagEndAsync();
             // Each purchase gets its own listener call. The null-data, signature-failure and
             // unknown-state branches return, so any purchases after them in the list are not
             // reported.
             for (Purchase purchase1 : purchases) {
                 Log.d("DEBUG_MSG", "purchase testing2"+ purchase1.getPurchaseState());
                 if (purchase1.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                     String purchaseData = purchase1.getOriginalJson();
                     String dataSignature = purchase1.getSignature();

                     logDebug("Successful resultcode from purchase activity.");
                     logDebug("Purchase data: " + purchaseData);
                     logDebug("Data signature: " + dataSignature);
                     logDebug("Expected item type: " + mPurchasingItemType);

                     // A purchase missing its JSON or its signature is reported with -1008 and no
                     // purchase object.
                     if (purchaseData == null || dataSignature == null) {
                         logError("BUG: either purchaseData or dataSignature is null.");
                         IabResult result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                         if (mPurchaseListener != null) {
                             mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
                         }

                         return;
                     }

                     // Verify signature
                     if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                         logError("Purchase signature verification FAILED for sku " + purchase1.getSkus().get(0));
                         IabResult result = new IabResult(-1003, "Signature verification failed for sku " + purchase1.getSkus().get(0));
                         if (mPurchaseListener != null) {
                             mPurchaseListener.onIabPurchaseFinished(result, purchase1, mPurchasingItemType);
                         }

                         return;
                     }
                     logDebug("Purchase signature successfully verified.");

                    // Only a purchase in PURCHASED state whose signature verified reaches this
                    // success call, with code 0.
                    if (mPurchaseListener != null) {
                         mPurchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase1, mPurchasingItemType);
                     }
                } else if (purchase1.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                     logDebug("Pending purchase.");
                     IabResult result = new IabResult(-1006, "Purchase Pending");
                     if (mPurchaseListener != null) {
                         mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
                     }
                 } else {
                     logError("Purchase failed. Response: " + getResponseDesc(billingResult.getResponseCode()));
                     IabResult result = new IabResult(-1006, "Unknown purchase response.");
                     if (mPurchaseListener != null) {
                         mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
                     }

                     return;
                 }
             }
         }
        else if (responseCode == BillingResponseCode.USER_CANCELED) {
             logDebug("Purchase canceled - Response: " + getResponseDesc(billingResult.getResponseCode()));
             IabResult result = new IabResult(-1005, "User canceled.");
             flagEndAsync();
             if (mPurchaseListener != null) {
                 mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
             }

         } else {
             logError("Purchase failed. Response: " + getResponseDesc(billingResult.getResponseCode()));
             IabResult result = new IabResult(-1006, "Unknown purchase response.");
             flagEndAsync();
             if (mPurchaseListener != null) {
                 mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
             }

         }
    }


    /**
     * mSetupDone turns true only after a successful connection in startSetup or onCreateChecking.
     * It turns false again when onConsumeFinished ends the connection or when dispose runs.
     */
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("Google Billing is not set up. Can't perform operation: " + operation);
        }
    }
    /**
     * Allows only one purchase or consume at a time; a second start throws until flagEndAsync
     * runs, which the purchase's or consume's answer (OK or not) or an early exit does.
     */
    void flagStartAsync(String operation) {
       if (mAsyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag unconditionally, so calling it when no operation is running has no effect
     * beyond the log line.
     */
    void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Reads the cached purchases of the current mPurchasingItemType synchronously. It returns
     * whether any exist in any state, and sends the purchased in-app ones and all pending ones to
     * consume; those consume answers are only logged.
     */
    public boolean checkOwned() throws IabException {

        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(mPurchasingItemType);


        if( queryPurchases.getPurchasesList().size() > 0){
            queryPurchases.getBillingResult().getResponseCode();
            Log.d("DEBUG_MSG", "owned in purchase history response code:" + queryPurchases.getBillingResult().getResponseCode() + " debug message" + queryPurchases.getBillingResult().getDebugMessage() );
            for (Purchase purchase : queryPurchases.getPurchasesList()) {
                Log.d("DEBUG_MSG", "purchaseState:" + purchase.getPurchaseState());
                // A purchased item is consumed only while the stored type compares equal to
                // "inapp" here. Purchased items of other types are left untouched but still count
                // toward the true result.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && mPurchasingItemType == "inapp" ) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            Log.d("DEBUG_MSG", "consumed");
                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            Log.d("DEBUG_MSG", "result: " + billingResult + " string:" + purchaseToken );
                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                    Log.d("DEBUG_MSG", "pending" );
                }
            }
            // Returns true as soon as the list is non-empty, even when no consume was started, for
            // example when the only entry is a purchased subscription.
            return true;
        }
        return false;
    }
    /**
     * Runs the in-app query and, when subscriptions are supported, a second subscription query
     * with the same IDs. Each reports separately, so the listener may be called twice; when no
     * query finds the product (or every query fails), it is called once with a failure.
     */
    public void querySkuDetails(String action, ArrayList<String> idslist, final QueryInventoryFinishedListener listener) {
        // The loading screen is shown only when the caller passes the "purchase" action.
        if(action=="purchase"){
            GameSDK.getInstance().getLayout().setLoadingScreen();
        }
        SkuDetailsParams.Builder params1 = null;
        // A one-element array lets both anonymous listeners decrement one shared counter. It
        // starts at 2 when the subscription query also runs. If both queries fail, the first
        // noProduct takes it from 2 to 1 without reporting, and the second takes it to 0 and
        // reports once. If the in-app query succeeds and the subscription query fails, the count
        // only reaches 1, so no failure is reported.
        final int[] unanswered = {mSubscriptionsSupported ? 2 : 1};

            params1 = SkuDetailsParams.newBuilder();
            params1.setSkusList(idslist).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params1.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        if (skuDetailsList != null) {
                            Log.d("DEBUG_MSG", "skudetails checking" + skuDetailsList);
                            if (skuDetailsList.size() > 0) {
                                // The type is set before the listener runs, so a purchase launched
                                // from inside the callback sees the in-app type.
                                mPurchasingItemType = BillingClient.SkuType.INAPP;
                                IabResult result = new IabResult(0,
                                        "Inventory refresh successful.");
                                    Log.d("DEBUG_MSG", "skudetails checking");
                                listener.onQueryInventoryFinished(result, skuDetailsList);
                                return;
                            }
                        }
                    }
                    // Reached on a non-OK code, a null list or an empty list alike. All three
                    // count as "no product" from this query.
                    noProduct(billingResult, unanswered, listener);
                }
            });


        // Query subscription products
        if (mSubscriptionsSupported) {
             params1 = SkuDetailsParams.newBuilder();
            params1.setSkusList(idslist).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params1.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            // If both queries find the product, whichever answers last decides the
                            // stored type.
                            mPurchasingItemType = BillingClient.SkuType.SUBS;
                            IabResult result = new IabResult(0,
                                    "Inventory refresh successful.");
                            listener.onQueryInventoryFinished(result, skuDetailsList);
                            return;
                        }
                    }
                    noProduct(billingResult, unanswered, listener);
                }
            });
        }
    }

    /** Reports the failure once the last query of a querySkuDetails call has found nothing. */
    private void noProduct(BillingResult billingResult, int[] unanswered, QueryInventoryFinishedListener listener) {
        // The pre-decrement means only the call that brings the count to 0 reports. Its message
        // describes only the response code of that last query.
        if (--unanswered[0] == 0) {
            listener.onQueryInventoryFinished(new IabResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "No product found: " + getResponseDesc(billingResult.getResponseCode())), null);
        }
    }

    public void startSetup( final Activity mainActivity, GoogleBillingPayment googleBillingPayment, final setUpFinishedListener listen) {
        // If already set up, can't do it again.
        checkNotDisposed();
        // A second startSetup on a connected helper throws. This includes a helper connected
        // through onCreateChecking.
        if (mSetupDone) throw new IllegalStateException("Google billing is already set up.");

        logDebug("Starting in-app billing setup.");
        mGoogleBillingPayment = googleBillingPayment;

        // enablePendingPurchases lets pending purchases reach onPurchasesUpdated, which reports
        // them with -1006.
        billingClient = BillingClient.newBuilder(mainActivity)
                .setListener(this).enablePendingPurchases()
                .build();

        // The connection is asynchronous. The outcome reaches the listener only later, from
        // onBillingSetupFinished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("ICFDEBUG", "connet");
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    logDebug("Billing service connected.");
                    try {
                        // This runs only after a successful connection, so mSubscriptionsSupported
                        // stays false on any failed setup.
                        BillingResult billingResult_subscription = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);


                        if (billingResult_subscription.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            logDebug( "Subscriptions AVAILABLE.");
                            mSubscriptionsSupported = true;
                        }
                        else {
                            logDebug("Subscriptions NOT AVAILABLE. Response: " + billingResult_subscription);
                        }

                        // Setup counts as done even when subscriptions are unavailable. Only an
                        // exception in this block keeps mSetupDone false after an OK connection.
                        mSetupDone = true;
                    } catch (Exception e) {
                        if (listen != null) {
                            listen.setUpFailed("Exception while setting up in-app billing.");

                        }
                        e.printStackTrace();
                        return;
                    }
                    // The billing client is ready. You can query purchases here.
                    listen.setUpFinished("Setup successful.");
                } else {
                    // A failed connection leaves mSetupDone false, so startSetup can be called
                    // again.
                    listen.setUpFailed(getResponseDesc(billingResult.getResponseCode()));
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("ICFDEBUG", "disconneded");
                logDebug("Billing service disconnected.");
            }
        });

    }

    /**
     * sku and itemType are used only for logging and for the subscription check. The product that
     * is actually bought and its stored type both come from skuDetails.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType,
                                   OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        // If we were disposed of in the meantime, quit.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // The async flag is taken before any early return, so a second launch before
        // onPurchasesUpdated answers throws IllegalStateException.
        flagStartAsync("launchPurchaseFlow");
        // Purchase context is saved before the subscription check, so it is written even when the
        // launch is then refused.
        setSave();
        if (itemType.equals(BillingClient.SkuType.SUBS) && !mSubscriptionsSupported ) {
            IabResult r = new IabResult(BillingResponseCode.FEATURE_NOT_SUPPORTED,
                    "Subscriptions are not available.");
            flagEndAsync();
            if (listener != null){
                // The listener receives the type left from an earlier query or purchase, because
                // mPurchasingItemType is assigned only further down.
                listener.onIabPurchaseFinished(r, null, mPurchasingItemType); }

            return;
        }




        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);

        mPurchaseListener = listener;
        // From here on this stored type decides consume versus acknowledge for the purchase being
        // launched.
        mPurchasingItemType = skuDetails.getType();
        BillingFlowParams flowParams;
        int isGoogleKaragandaEnable = 0;

        JSONObject obj = GameSDK.getInstance().getMgoConfig().getSettings();
        // A missing or non-integer setting, or a null settings object, raises inside the try. That
        // leaves the value 0 and selects the plain flow below.
        try {
            isGoogleKaragandaEnable = obj.getInt("isGoogleKaragandaEnable");
        }catch (Exception e) {
            Log.d("DEBUG_MSG", "JSONException : " + e.toString() );
        }
        if(isGoogleKaragandaEnable == 0){
            Log.d("DEBUG_MSG", "setObfuscatedAccountId disabled");
            flowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
        }else {
            Log.d("DEBUG_MSG", "setObfuscatedAccountId activated");
            // With the setting on, the GameSDK uid and the transaction number are attached as
            // account and profile identifiers, so they come back with the purchase.
            flowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(GameSDK.getInstance().getMgoUid())
                    .setObfuscatedProfileId(GameSDK.getInstance().getTransactionNumber())
                    .build();
        }
        // The outcome arrives later in onPurchasesUpdated, which also releases the async flag
        // taken above.
        billingClient.launchBillingFlow(act , flowParams);
    }

    /**
     * Passes the in-app type only for the log and the subscription check; the bought type still
     * comes from skuDetails.
     */
    public void launchPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        launchPurchaseFlow(act, sku, BillingClient.SkuType.INAPP, listener, skuDetails);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        launchPurchaseFlow(act, sku, BillingClient.SkuType.SUBS, listener, skuDetails);
    }

    /**
     * Wraps one purchase in a list. Its answer arrives through onConsumeResponse or
     * onAcknowledgePurchaseResponse, both on this object.
     */
    public void consumeAsync(Purchase purchase) {
        checkNotDisposed();
        checkSetupDone("consume");
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases);
    }

    void consumeAsyncInternal(final List<Purchase> purchases) {
        final Handler handler = new Handler();
        // One flag covers the whole list and is released by the first answer or the first failure.
        flagStartAsync("consume");
        for (Purchase purchase : purchases) {
            try {
                // With several purchases, every answer reads the purchase assigned last here,
                // because the answers arrive after the loop finishes.
                consumepurchase = purchase;
                // Uses the type of the last purchase flow (or startup check) to decide between
                // consuming and acknowledging.
                if(mPurchasingItemType.equals(BillingClient.SkuType.INAPP)) {
                    consume(purchase);
                }else{
                    acknowledge(purchase);
                }
            }
            catch (IabException ex) {
                // A refused purchase releases the flag and is reported to the purchase listener
                // with the exception's code. The loop then moves on to the next purchase.
                consumeFailed(ex.getResult());
                logDebug("Error consuming or acknowledging:" + ex);
            }
        }
    }
    /**
     * The answer arrives in onAcknowledgePurchaseResponse, which reports success in the same shape
     * as a consume.
     */
    void acknowledge(Purchase itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("acknowledge");

            // Purchases that are already acknowledged or not yet purchased are refused as a failure.
            if (itemInfo.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !itemInfo.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(itemInfo.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            } else {
                // -1010 is described by getResponseDesc as "Invalid consumption attempt".
                throw new IabException(-1010, "Purchase is already acknowledged or not purchased.");
            }

    }

    void consume(Purchase itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");

        // This guard matters only when consume is called other than through consumeAsyncInternal,
        // which checks the same type before calling it.
        if (!mPurchasingItemType.equals(BillingClient.SkuType.INAPP)) {
            throw new IabException(-1010,
                    "Items of type '" + mPurchasingItemType + "' can't be consumed.");
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(itemInfo.getPurchaseToken())
                        .build();
        // Passing this object routes the answer to onConsumeResponse below.
        billingClient.consumeAsync(consumeParams, this);

    }


    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            logDebug("Successfully acknowledged ");
            flagEndAsync();
            // Reads consumepurchase, so that field must still hold the acknowledged purchase; the
            // message names only its first SKU.
            IabResult result = new IabResult(0, "Successful consume of sku " + consumepurchase.getSkus().get(0));
            if (!mDisposed) onConsumeFinished(consumepurchase, result,mPurchasingItemType );

        }
        else {
            logDebug("Error  acknowledging . "
                    + getResponseDesc(billingResult.getResponseCode()));
            // The failure carries the Play billing response code, not a -10xx code from this
            // class.
            consumeFailed(new IabResult(billingResult.getResponseCode(), "Error acknowledging purchase."));
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Also reached from the per-purchase listener in onCreateChecking, after that listener has
        // lowered mConsumesLeft.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            logDebug("Successfully consumed purchase token: " + purchaseToken);
            flagEndAsync();
            IabResult result = new IabResult(0, "Successful consume of sku " + consumepurchase.getSkus().get(0));
            if (!mDisposed) onConsumeFinished(consumepurchase, result,mPurchasingItemType );

        }
        else {
            logDebug("Error consuming consuming purchase token " + purchaseToken
                    + ". " + getResponseDesc(billingResult.getResponseCode()));
            // The failure is reported to mPurchaseListener. At startup that listener may still be
            // null, in which case only the log records it.
            consumeFailed(new IabResult(billingResult.getResponseCode(), "Error consuming purchase."));
        }
    }

    /** Ends the failed consume or acknowledge and reports it to the purchase flow's listener. */
    void consumeFailed(IabResult result) {
        flagEndAsync();
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, null, mPurchasingItemType);
        }
    }
    /**
     * Closes the billing connection (once no startup consume is left; this helper then needs a new
     * setup) and shows the success toast before checking mDisposed, so both happen even after dispose.
     */
    public void onConsumeFinished(Purchase purchase, IabResult result, String itemType) {
        Log.d("DEBUG_MSG", "finish consume");
        // For a normal consume the count is 0, so the connection always ends here. At startup with
        // two purchases the count rises to 2; the first answer lowers it to 1 and leaves the
        // connection open, and the second lowers it to 0 and closes it.
        if (mConsumesLeft == 0) {
            billingClient.endConnection();
            mSetupDone = false;
        }
        // The toast runs on every success, including each startup consume, before mDisposed is
        // checked.
        Toast.makeText(mGoogleBillingPayment.getContext(), GameSDK.getInstance().getMessage( "iapPaymentSuccess" ), Toast.LENGTH_LONG).show();



        // if we were disposed of in the meantime, quit.
        if (mDisposed) return;

        try {
            mGoogleBillingPayment.ConsumeFinished(result, purchase, itemType);
        } catch (NullPointerException ex) {
            Log.d("DEBUG_MSG", "null for" + ex);
        }

    }
    /**
     * Creates a fresh client at startup to finish purchases left from earlier sessions. Once the
     * setup succeeds, each owned in-app purchase is consumed through this class, which reports it
     * and ends the connection when the last one succeeds.
     */
    public void onCreateChecking(final Activity mainActivity, GoogleBillingPayment googleBillingPayment  ) {
        billingClient = BillingClient.newBuilder(mainActivity)
                .setListener(this).enablePendingPurchases()
                .build();
        mGoogleBillingPayment = googleBillingPayment;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed connection returns silently. No listener is told, and mSetupDone stays
                // false.
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    return;
                }
                // Query Item Purchased
                Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // Set before the consumes start. Later purchase calls then pass checkSetupDone
                // without startSetup, and startSetup itself would throw.
                mSetupDone = true;
                if( queryPurchases.getPurchasesList().size() > 0) {
                    for (Purchase purchase : queryPurchases.getPurchasesList()) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            consumepurchase = purchase;
                            mPurchasingItemType = BillingClient.SkuType.INAPP;
                            Log.d("DEBUG_MSG", "purchaseState:" + purchase.getPurchaseState());
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // The count is raised before the asynchronous call, so no answer can
                            // bring it to 0 while later purchases are still being queued.
                            mConsumesLeft++;
                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    mConsumesLeft--;
                                    // Restores the purchase this answer belongs to, since the loop
                                    // may have moved consumepurchase on to a later item.
                                    consumepurchase = purchase;
                                    Bill.this.onConsumeResponse(billingResult, purchaseToken);
                                }
                            });
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // Pending purchases are sent to consume but are not counted. Their
                            // answers are only logged and never hold off endConnection.
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            ConsumeResponseListener listener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    Log.d("DEBUG_MSG", "result: " + billingResult + " string:" + purchaseToken);
                                }
                            };
                            billingClient.consumeAsync(consumeParams, listener);
                            Log.d("DEBUG_MSG", "pending");
                        }
                    }
                }else {
                    Log.d("DEBUG_MSG", "connection ended");
                    // With nothing owned the connection ends at once, while mSetupDone stays true.
                    billingClient.endConnection();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Maps a code to its text. For example, 3 gives "3:Billing Unavailable" and -1003 gives index
     * 3, "-1003:Purchase signature verification failed". -1011 gives index 11, past the list, so
     * it returns "-1011:Unknown IAB Helper Error". Both 12 and -1 give "<code>:Unknown".
     */
    public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
                "3:Billing Unavailable/4:Item unavailable/" +
                "5:Developer Error/6:Error/7:Item Already Owned/" +
                "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/" +
                "-1004:Send intent failed/" +
                "-1005:User cancelled/" +
                "-1006:Unknown purchase response/" +
                "-1007:Missing token/" +
                "-1008:Unknown error/" +
                "-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        if (code <= -1000) {
            // For code -1005 this gives index 5, which is "-1005:User cancelled".
            int index = -1000 - code;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            else return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length)
            return String.valueOf(code) + ":Unknown";
        else
            return iab_msgs[code];
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    /**
     * Clears references without calling endConnection. Afterwards checkNotDisposed makes
     * startSetup, launchPurchaseFlow and consumeAsync throw.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        billingClient = null;
        mPurchaseListener = null;
        consumepurchase = null;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    void logWarn(String msg) {
        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }

    /**
     * Does nothing and always returns true, because purchase results arrive through
     * onPurchasesUpdated instead.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * Passes the current role, server, product, price, gamepoint and transaction number to GameSDK
     * under fixed keys. launchPurchaseFlow calls it right after taking the async flag.
     */
    void setSave(){
        GameSDK.getInstance().setSaveInClient("RoleId", GameSDK.getInstance().getRoleId());
        GameSDK.getInstance().setSaveInClient("ServerId", GameSDK.getInstance().getServerId());
        GameSDK.getInstance().setSaveInClient("ProductId", GameSDK.getInstance().getProductId());
        GameSDK.getInstance().setSaveInClient("amount", GameSDK.getInstance().getPrice());
        GameSDK.getInstance().setSaveInClient("Gamepoint", GameSDK.getInstance().getGamepoint());
        GameSDK.getInstance().setSaveInClient("TransactionNumber", GameSDK.getInstance().getTransactionNumber());
    }
}
