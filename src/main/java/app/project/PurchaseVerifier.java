package app.project;

import com.android.billingclient.api.Purchase;

/**
 * Decides whether a purchase the billing client returned counts: only a completed (PURCHASED)
 * purchase does, a pending one does not.
 */
public final class PurchaseVerifier {
    public static boolean isValidPurchase(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /** Queries the store's subscriptions and one-time purchases again (RMRuomu's purchase check). */
    public void verifyPurchases() {
        new com.midatia.core.RMRuomu.RMRuomu()._I();
    }
}
