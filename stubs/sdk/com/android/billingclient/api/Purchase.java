// Stand-in for the Google Play Billing client (com.android.billingclient.api, not served here): only the
// members the app calls. Billing always answers unpaid and a purchase never completes.
package com.android.billingclient.api;

public final class Purchase {
    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private boolean autoRenewing;

    public Purchase(int purchaseState, boolean autoRenewing) {
        this(purchaseState);
        this.autoRenewing = autoRenewing;
    }

    /** True for a subscription that renews; false for one-time products. */
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    private final java.util.List<String> products = new java.util.ArrayList<>();

    /** Product ids of this purchase. */
    public java.util.List<String> getProducts() {
        return products;
    }
}
