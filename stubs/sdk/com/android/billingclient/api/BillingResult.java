// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
