/*
 * Sends a real pay request through the union SDK into GoogleBillingPayment and Bill, answers in
 * Play's place, and checks the pay callback codes, what is consumed and what remains in the
 * client's receipt store. setUp leaves the SDK initialised with an account, a role and a server
 * token. payUntilBillingAnswers runs the pay job until billing refuses, behindTheCheck wires a
 * fresh Bill to PlayStandIn, and verified enters where a purchase that passed the check would. The
 * listener appends to results and the helpers clear it, so each assertion sees only the callbacks
 * since the last clear.
 */
package nordaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import backprocess.Recharge;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.Interface.LTUnionSDK;

import galdeBex.GoogleBillingPayment;

import generalClass.GameSDK;
import generalClass.Layout;

import valtavia.GoogleBillingPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AccountRoutes;
import stubs.Await;
import stubs.StubServer;

/**
 * The pay job from the union SDK to Google Play billing. Billing can't be reached here, so the job
 * ends at billing's "unavailable" answer; from there the test answers as Play would (its own client
 * stand-in). Purchases are checked with the program's own key, so none passes: the paid path begins
 * behind the check, at the purchase listener's call that a verified purchase gets.
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * The login path on the stub server; the finish test reuses it to point the API address at a
     * closed port.
     */
    private static final String LANDING = "/service/game/V2/landing.php";

    /**
     * Callbacks can arrive from request threads while the test thread polls the list inside
     * Await.until, so the list must allow adding during iteration.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * A new instance per test, so launched, consumed and consumeAnswer start empty, null and OK
     * for each test.
     */
    private final PlayStandIn play = new PlayStandIn();
    private GameSDK gameSDK;
    private LTProduct product;

    @Before
    public void setUp() throws Exception {
        // Routes must be registered before init, because init and the guest token both go to this
        // server.
        AccountRoutes.register(StubServer.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LTUnionSDK sdk = LTUnionSDK.getInstance();
        sdk.LTUnionSDKInit(activity);
        sdk.LTUnionSDKListener(new UnionSDKListener() {
            public void LTUnionSDKInitCallBack(int code, String msg) { results.add("init:" + code); }
            public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity) { }
            public void LTUnionSDKPayCallBack(int code, String msg) { results.add("pay:" + code); }
            public void LTUnionSDKLogoutCallBack(int code, String msg) { }
            public void LTUnionSDKExitgameCallBack(int code, String msg) { }
        });
        // Init answers asynchronously; entity and role are set only after its callback with code 1
        // arrives.
        Await.until(() -> results.contains("init:1"));
        LTUnionSDK.entity = new LTEntity();
        LTUnionSDK.entity.setUid("20001");
        RoleInfo role = new RoleInfo();
        role.setSendtype("0");
        role.setPlayerid("10001");
        role.setServerid("1");
        role.setRolelevel("1");
        sdk.LTUnionSDKRoleInfo(role);
        // what the platform login leaves behind: its dialogs and the account's token
        gameSDK = GameSDK.getInstance();
        gameSDK.setContext(activity);
        gameSDK.setActivity(activity);
        gameSDK.setLayout(new Layout());
        // A guest account's token from the server; the refusal test later overwrites it with
        // "expired".
        gameSDK.setSaveInClient("token", Await.guestToken("pay-test"));
        // An empty JSON list: no finished purchase is waiting to be resent. Tests compare against
        // "[]" to show that a kept finish was removed.
        gameSDK.setSaveInClient("receipt", "[]");
        // Drops the init callback, so assertions see only pay codes.
        results.clear();
        product = new LTProduct();
        product.setProductId("gold_60");
        product.setPrice("0.99");
    }

    @Test
    public void payReachesTheConfirmPromptThenBillingAnswersUnavailableWithCallback12() throws Exception {
        GoogleBillingPayment gbp = payUntilBillingAnswers();
        // The order id that the union SDK set on the product becomes the payment's transaction
        // number.
        assertEquals(product.getOrderId(), gbp.getTransactionNumber());
        assertEquals(Collections.singletonList("pay:12"), results);
    }

    @Test
    public void aProductPlayDoesNotKnowClosesTheLoadingDialogWithCallback12() throws Exception {
        product.setProductId("gold_unknown");
        // PlayStandIn returns no details for this id, so the query ends without a launch and the
        // loading dialog is closed.
        behindTheCheck(payUntilBillingAnswers());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Collections.singletonList("pay:12"), results);
        assertNull(play.launched);
    }

    @Test
    public void aVerifiedPurchaseIsConsumedFinishedAndReportedWithCallback11() throws Exception {
        GoogleBillingPayment gbp = payUntilBillingAnswers();
        Bill bill = behindTheCheck(gbp);
        Await.until(() -> play.launched != null);
        // The platform order id is filled from the transaction number the server gives behind the
        // check; it starts with "GP".
        assertTrue(gbp.getPlatformOrderId().startsWith("GP")); // the stand-in's transaction number (18)

        // Lets the server accept the finish call; only an accepted finish produces callback 11 and
        // clears the receipt.
        AccountRoutes.finishAccepts = true;
        verified(bill, purchase("token-1"));
        Await.until(() -> results.contains("pay:11"));
        assertEquals(Collections.singletonList("token-1"), play.consumed);
        assertEquals("[]", gameSDK.getSaveData("receipt"));
    }

    @Test
    public void aPurchaseFailingTheCheckOrACancelEndsInCallback12AndNothingIsConsumed() throws Exception {
        Bill bill = behindTheCheck(payUntilBillingAnswers());
        Await.until(() -> play.launched != null);
        // Play's OK answer with a purchase signed "signature-of-token-2" goes through Bill's real
        // signature check, which fails with the program's key, so the result is 12 and nothing is
        // consumed.
        bill.onPurchasesUpdated(ok(), Collections.singletonList(purchase("token-2")));
        assertEquals(Collections.singletonList("pay:12"), results);

        results.clear();
        // A cancel arrives with a null purchase list, as Play may send it.
        bill.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertEquals(Collections.singletonList("pay:12"), results);
        assertTrue(play.consumed.isEmpty());
        assertEquals("[]", gameSDK.getSaveData("receipt"));
    }

    @Test
    public void aNullListACancelOrAFailedConsumeEndsIn12AndTheNextPurchaseCanStart() throws Exception {
        GoogleBillingPayment gbp = payUntilBillingAnswers();
        Bill bill = behindTheCheck(gbp);
        Await.until(() -> play.launched != null);
        // Each of the three endings (an OK answer with a null list, a cancel, a failed consume) is
        // followed by startPurchase. Together they must produce exactly one 12 each.
        bill.onPurchasesUpdated(ok(), null);
        gbp.startPurchase();
        bill.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        gbp.startPurchase();
        // consumeAsync still records the token but reports ERROR, so the verified purchase below
        // ends in 12 instead of being finished.
        play.consumeAnswer = BillingClient.BillingResponseCode.ERROR;
        verified(bill, purchase("token-4"));
        gbp.startPurchase();
        assertEquals(Arrays.asList("pay:12", "pay:12", "pay:12"), results);
    }

    @Test
    public void theStartupCheckWithBillingUnavailableLeavesBillingNotSetUp() {
        // A Bill built the way the program builds it, using the real startup check. Billing is
        // unavailable under Robolectric, so setup is never marked done.
        Bill bill = new Bill(gameSDK.getGoogleBillingPayment().getBase64EncodedPublicKey());
        bill.onCreateChecking(gameSDK.getActivity(), gameSDK.getGoogleBillingPayment());
        assertFalse(bill.mSetupDone);
    }

    @Test
    public void theServerRefusingTheTransactionNumberEndsInCallback12BeforeAnyPurchase() throws Exception {
        GoogleBillingPayment gbp = payUntilBillingAnswers();
        // Replaced after the pay job, so the transaction-number request made behind the check is
        // refused before anything is launched.
        gameSDK.setSaveInClient("token", "expired");
        behindTheCheck(gbp);
        Await.until(() -> results.contains("pay:12"));
        assertNull(play.launched);
    }

    @Test
    public void aFinishTheServerNeverGotIsKeptAndSentAgainUntilAnswered() throws Exception {
        Bill bill = behindTheCheck(payUntilBillingAnswers());
        Await.until(() -> play.launched != null);
        // Robolectric's package info, which holds the manifest metadata the program reads for its
        // server address.
        Bundle meta = shadowOf(gameSDK.getContext().getPackageManager())
                .getInternalMutablePackageInfo(gameSDK.getContext().getPackageName()).applicationInfo.metaData;
        String serverUrl = meta.getString("MgoApiUrl");
        // Port 1 on the local host refuses connections, so the finish request fails; the purchase
        // must stay in the receipt and a dialog must show.
        meta.putString("MgoApiUrl", "http://127.0.0.1:1" + LANDING);
        verified(bill, purchase("token-3"));
        Await.until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(gameSDK.getSaveData("receipt").contains("token-3"));
        assertFalse(results.contains("pay:11"));

        meta.putString("MgoApiUrl", serverUrl);
        AccountRoutes.finishAccepts = true;
        // Recharge resends what is kept in the receipt. With the real address restored and
        // finishes accepted, it ends in 11 and the receipt is empty again.
        new Recharge().execute();
        Await.until(() -> results.contains("pay:11"));
        assertEquals("[]", gameSDK.getSaveData("receipt"));
    }

    @Test
    public void theLocalPriceQueryHandsPlaysProductDetailsToThePlugin() throws Exception {
        GoogleBillingPayment gbp = payUntilBillingAnswers();
        List<SkuDetails> inventory = new ArrayList<>();
        // With this type, the details answer goes to the plugin's getInventory instead of
        // launching a purchase.
        gbp.getGoogleProduct().setType("getLocalPrice");
        gbp.setGoogleBillingPlugin(new GoogleBillingPlugin() {
            public String buyItem(int position, String sku, String payLoad, Purchase purchase, GameSDK sdk) { return null; }
            public String buyItem(int position, String sku, String payLoad, GameSDK sdk) { return null; }
            public void getInventory(List<SkuDetails> skuDetailsList) { inventory.addAll(skuDetailsList); }
        });
        behindTheCheck(gbp);
        // The price PlayStandIn puts into gold_60's details.
        assertEquals("HK$7.80", inventory.get(0).getPrice());
        assertNull(play.launched);
    }

    /** The union pay job up to billing's answer: order, confirm prompt (OK), billing setup. */
    private GoogleBillingPayment payUntilBillingAnswers() throws Exception {
        // The pay job confirms the order with the server and shows a prompt whose text must be the
        // "charge" message. Pressing OK starts billing setup, which Robolectric answers as
        // unavailable with 12.
        LTUnionSDK.getInstance().LTUnionSDKPay(product);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gameSDK.getMessage("charge"), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> results.contains("pay:12"));
        return gameSDK.getGoogleBillingPayment();
    }

    /** From here Play answers as it would with billing available; the key is the one the pay job gives. */
    private Bill behindTheCheck(GoogleBillingPayment gbp) {
        // Clears the setup's 12 and its dialogs, so later checks see only what happens behind the
        // check.
        results.clear();
        ShadowAlertDialog.reset();
        // Built with the pay job's own key, so any real signature check here still fails.
        Bill bill = new Bill(gbp.getBase64EncodedPublicKey());
        // Replacing the client and marking setup done puts Bill where a successful startConnection
        // would leave it. The payment and Bill are linked both ways before the query.
        bill.billingClient = play;
        bill.mSetupDone = true;
        bill.mGoogleBillingPayment = gbp;
        gbp.setIabHelper(bill);
        // Reruns the product query with the pay job's list and listener, as setup success would,
        // which leads to the transaction number and the launch.
        bill.querySkuDetails("purchase", gbp.getProductList(), gbp.getQueryFinishedListener());
        return bill;
    }

    private Purchase purchase(String purchaseToken) throws Exception {
        // A purchase of gold_60 in state 0. Its order id is "GPA." plus the token, so two tokens
        // give two distinct purchases.
        String json = new JSONObject().put("orderId", "GPA." + purchaseToken).put("packageName", "com.evmeren.rxjh.hk")
                .put("productId", "gold_60").put("purchaseTime", 1700000000000L).put("purchaseState", 0)
                .put("purchaseToken", purchaseToken).toString();
        // The signature is plain text, never a valid signature for the key.
        return new Purchase(json, "signature-of-" + purchaseToken);
    }

    /** What Bill.onPurchasesUpdated does with Play's OK answer and a purchase that passed the check. */
    private static void verified(Bill bill, Purchase purchase) {
        // The same two steps in the same order that the javadoc names. The result code 0 and the
        // item type recorded at launch are what the listener receives after a successful check.
        bill.flagEndAsync();
        bill.mPurchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase, bill.mPurchasingItemType);
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /** Google Play as it answers with billing available: one in-app product (gold_60), nothing owned. */
    static class PlayStandIn extends BillingClient {
        /**
         * The flow parameters of the last launch; null means nothing was launched.
         */
        BillingFlowParams launched;
        /**
         * Purchase tokens in the order consume was asked for them.
         */
        final List<String> consumed = new ArrayList<>();
        int consumeAnswer = BillingClient.BillingResponseCode.OK;

        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                // Only an in-app query whose first id is gold_60 gets details: one entry at
                // HK$7.80, which is 7800000 micros. Any other query gets an empty list, still with
                // an OK answer.
                if (BillingClient.SkuType.INAPP.equals(params.getSkuType()) && "gold_60".equals(params.getSkusList().get(0))) {
                    details.add(new SkuDetails(new JSONObject().put("productId", params.getSkusList().get(0)).put("type", "inapp")
                            .put("price", "HK$7.80").put("price_amount_micros", 7800000).put("price_currency_code", "HKD").toString()));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Answers on the caller's thread before returning, unlike Play's asynchronous answer.
            listener.onSkuDetailsResponse(ok(), details);
        }

        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Nothing owned, so no earlier purchase is restored or consumed.
            return new Purchase.PurchasesResult(ok(), new ArrayList<Purchase>());
        }

        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Only records the parameters; no purchase screen appears, and the test then calls
            // onPurchasesUpdated or verified itself.
            launched = params;
            return ok();
        }

        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            consumed.add(params.getPurchaseToken());
            // The answer carries the token back, so the consume listener can match it to the
            // purchase.
            listener.onConsumeResponse(BillingResult.newBuilder().setResponseCode(consumeAnswer).build(), params.getPurchaseToken());
        }

        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(ok());
        }

        public BillingResult isFeatureSupported(String feature) { return ok(); }
        public boolean isReady() { return true; }
        public int getConnectionState() { return BillingClient.ConnectionState.CONNECTED; }
        /**
         * Connects at once, so setup succeeds synchronously.
         */
        public void startConnection(BillingClientStateListener listener) { listener.onBillingSetupFinished(ok()); }
        public void endConnection() { }
        public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) { }
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) { }
    }
}
