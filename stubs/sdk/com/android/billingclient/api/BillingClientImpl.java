// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

/** The billing client; it never connects. */
public class BillingClientImpl {
    /** Result of a connection attempt that timed out (BillingResponseCode.SERVICE_TIMEOUT). */
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3);

    /** The listener given to startConnection. */
    public BillingClientStateListener stateListener;
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int connectionState;

    public void setConnectionState(int state) {
        connectionState = state;
    }

    /** Records a failed call of the given reason and billing type; the stand-in keeps no log. */
    public void logFailure(int reason, int billingType, BillingResult result) {
    }

    /** True only while connected (state 2); the stand-in never connects. */
    public boolean isReady() {
        return connectionState == 2;
    }

    /**
     * Answers at once: no purchases, with SERVICE_DISCONNECTED (-1) unless connected (then OK, 0).
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(isReady() ? 0 : -1), new java.util.ArrayList<Purchase>());
    }

    /**
     * Answers at once with the stand-in's product list (so the purchase screen can show prices):
     * each requested id of type "subs" is a subscription, by its place in the request first
     * monthly (P1M), then yearly (P1Y); each "inapp" id is a one-time product without a period.
     * The answer is OK (0) whether or not the client is connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        java.util.List<SkuDetails> list = new java.util.ArrayList<>();
        int index = 0;
        for (String sku : params.getSkusList()) {
            if (BillingClient.SkuType.SUBS.equals(params.getSkuType())) {
                boolean monthly = index == 0;
                list.add(new SkuDetails(sku, BillingClient.SkuType.SUBS, monthly ? "$1.99" : "$11.99",
                        monthly ? 1990000L : 11990000L, monthly ? "P1M" : "P1Y", ""));
            } else {
                list.add(new SkuDetails(sku, BillingClient.SkuType.INAPP, "$29.99", 29990000L, "", ""));
            }
            index++;
        }
        listener.onSkuDetailsResponse(new BillingResult(0), list);
    }

    /** A purchase never completes here: the flow answers BILLING_UNAVAILABLE (3). */
    public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        return new BillingResult(3);
    }
}
