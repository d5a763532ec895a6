// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

/** Product types of a query. */
public abstract class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
