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
}
