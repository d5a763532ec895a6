// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
