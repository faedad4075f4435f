/*
 * Declares Google Play Billing hooks: buying an item, with or without an existing Purchase, and
 * receiving the SKU details found by a query.
 */
package valtavia;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import generalClass.GameSDK;

import java.util.List;

public interface GoogleBillingPlugin {
    /**
     * 购买道具
     */
    String buyItem(int position, String sku, String payLoad, Purchase purchase, GameSDK sdk);

    String buyItem(int position, String sku, String payLoad, GameSDK sdk);

    /**
     * 查找商品详情
     */
    void getInventory(List<SkuDetails> skuDetailsList);
}
