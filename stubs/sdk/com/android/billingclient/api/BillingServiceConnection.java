// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

/** The billing client's connection to the billing service, with the listener it reports to. */
public class BillingServiceConnection {
    public BillingClientImpl client;
    /** The billing type of the calls made through this connection. */
    public int billingType;

    /** Reports the end of the connection set-up to the client's listener. */
    public void notifySetupFinished(BillingResult result) {
        BillingClientStateListener listener = client.stateListener;
        if (listener != null) {
            listener.onBillingSetupFinished(result);
        }
    }
}
