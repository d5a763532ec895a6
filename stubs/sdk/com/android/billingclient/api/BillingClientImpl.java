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
}
