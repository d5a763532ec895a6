// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

/** One product of a product-details answer: id, display price, price in micros and periods (ISO 8601, empty when none). */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String subscriptionPeriod;
    private final String introductoryPricePeriod;

    public SkuDetails(String sku, String type, String price, long priceAmountMicros, String subscriptionPeriod, String introductoryPricePeriod) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.subscriptionPeriod = subscriptionPeriod;
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }
}
