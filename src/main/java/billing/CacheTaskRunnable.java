package billing;

import com.android.billingclient.api.SkuDetails;

/**
 * One product's details as the purchase screen shows them, cached by BillingHelper.querySkus:
 * display price, price in micros, billing period and free intro period (ISO 8601 such as P1M;
 * empty when the product has none).
 */
public final class CacheTaskRunnable {
    public final SkuDetails details;
    public final String sku;
    public final String price;
    public final long priceAmount;
    public final String period;
    public final String introPeriod;
    /** True for a subscription, false for a one-time product. */
    public final boolean subscription;

    public CacheTaskRunnable(SkuDetails details, boolean subscription) {
        this.details = details;
        this.sku = details.getSku();
        this.price = details.getPrice();
        this.priceAmount = details.getPriceAmountMicros();
        this.period = details.getSubscriptionPeriod() != null ? details.getSubscriptionPeriod() : "";
        this.introPeriod = details.getIntroductoryPricePeriod() != null ? details.getIntroductoryPricePeriod() : "";
        this.subscription = subscription;
    }
}
