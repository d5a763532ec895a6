package billing;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import userinfo.SessionHelper;

/**
 * The application's purchase state: purchased only when one of the stored purchase flags
 * (isBuyAAA, isBuyBBB) restored into EZAudioCutMTAPP.userInfo is set.
 */
public class BillingHelper {

    public boolean isPurchased() {
        SessionHelper userInfo = EZAudioCutMTAPP.instance.userInfo;
        return userInfo != null && (userInfo.buyAAA || userInfo.buyBBB);
    }

    /** The billing client; none is made here, so purchase queries (RMRuomu._I) are not started. */
    public com.android.billingclient.api.BillingClientImpl billingClient;

    /** A purchased subscription (one that renews). */
    public static boolean isSubscribed(com.android.billingclient.api.Purchase purchase) {
        return purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                && purchase.isAutoRenewing();
    }

    /** A purchased one-time product. */
    public static boolean isOwned(com.android.billingclient.api.Purchase purchase) {
        return purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                && !purchase.isAutoRenewing();
    }

    /**
     * The purchase a purchaser made (a com.android.billingclient.api.Purchase), read by the
     * settings screen for the subscription-management link; stays null while nothing is bought.
     */
    public Object purchase;
}
