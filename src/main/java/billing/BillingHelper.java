package billing;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import userinfo.SessionHelper;

/**
 * The application's purchase state: purchased only when one of the stored purchase flags
 * (isBuyAAA, isBuyBBB) restored into EZAudioCutMTAPP.userInfo is set.
 */
public class BillingHelper {

    public boolean isPurchased() {
        SessionHelper userInfo = EZAudioCutMTAPP.instance.userInfo;
        return userInfo != null && (userInfo.buyAAA || userInfo.buyBBB);
    }

    /** The billing client; none is made here, so purchase queries (RMRuomu._I) are not started. */
    public com.android.billingclient.api.BillingClientImpl billingClient;

    /** A purchased subscription (one that renews). */
    public static boolean isSubscribed(com.android.billingclient.api.Purchase purchase) {
        return purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                && purchase.isAutoRenewing();
    }

    /** A purchased one-time product. */
    public static boolean isOwned(com.android.billingclient.api.Purchase purchase) {
        return purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                && !purchase.isAutoRenewing();
    }

    /**
     * The purchase a purchaser made (a com.android.billingclient.api.Purchase), read by the
     * settings screen for the subscription-management link; stays null while nothing is bought.
     */
    public Object purchase;

    /** Product details delivered by querySkus, by product id. */
    public final java.util.Map<String, CacheTaskRunnable> skuDetails = new java.util.concurrent.ConcurrentHashMap<>();

    /** The monthly subscription ("1001"), or null until querySkus delivered it. */
    public CacheTaskRunnable getOneMonthDetails() {
        return skuDetails.get("1001");
    }

    /** The yearly subscription ("1002"), or null until querySkus delivered it. */
    public CacheTaskRunnable getOneYearDetails() {
        return skuDetails.get("1002");
    }

    /** The one-time "forever" product ("9001"), or null until querySkus delivered it. */
    public CacheTaskRunnable getForeverDetails() {
        return skuDetails.get("9001");
    }

    /**
     * Asks the billing client for the details of ids (of the given BillingClient.SkuType); on an
     * OK answer caches them and hands the new list to listener. Without a client of the app's own
     * a fresh one answers the query.
     */
    public void querySkus(java.util.List<String> ids, String type, app.project.ListCallback listener, boolean subscription) {
        com.android.billingclient.api.BillingClientImpl client = billingClient != null ? billingClient : new com.android.billingclient.api.BillingClientImpl();
        com.android.billingclient.api.SkuDetailsParams params = com.android.billingclient.api.SkuDetailsParams.newBuilder()
                .setSkusList(ids).setType(type).build();
        client.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() != 0 || list == null) {
                return;
            }
            java.util.ArrayList<CacheTaskRunnable> items = new java.util.ArrayList<>();
            for (com.android.billingclient.api.SkuDetails details : list) {
                CacheTaskRunnable item = new CacheTaskRunnable(details, subscription);
                skuDetails.put(item.sku, item);
                items.add(item);
            }
            if (listener != null) {
                listener.deliver(items);
            }
        });
    }

    /**
     * Starts the purchase flow of one product; nothing happens without its details. The
     * purchase, if any, arrives through the client's purchase listener, not here.
     */
    public void launchPurchase(android.app.Activity activity, CacheTaskRunnable product) {
        if (product == null) {
            return;
        }
        com.android.billingclient.api.BillingClientImpl client = billingClient != null ? billingClient : new com.android.billingclient.api.BillingClientImpl();
        client.launchBillingFlow(activity, com.android.billingclient.api.BillingFlowParams.newBuilder()
                .setSkuDetails(product.details).build());
    }
}
