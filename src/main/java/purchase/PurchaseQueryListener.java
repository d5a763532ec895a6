package purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import billing.BillingHelper;

import java.util.List;

import userinfo.SessionHelper;

/**
 * One of the two purchase queries of RMRuomu._I (kind 0 subscriptions, 1 one-time products). A
 * successful answer records whether a purchase counts (a counting one is kept in the helper for
 * the settings' subscription link); once both queries have answered, the
 * session's purchase flags are set from them (buyAAA subscription, buyBBB one-time). A failed
 * answer leaves the flags as they were.
 */
public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final PurchaseResultHolder holder;
    public final BillingHelper helper;
    public final int kind;

    public PurchaseQueryListener(PurchaseResultHolder holder, BillingHelper helper, int kind) {
        this.holder = holder;
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        boolean found = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (kind == 0 ? BillingHelper.isSubscribed(purchase) : BillingHelper.isOwned(purchase)) {
                    found = true;
                    helper.purchase = purchase;
                }
            }
        }
        boolean complete;
        synchronized (holder) {
            if (kind == 0) {
                holder.subsAnswered = true;
                holder.subscribed = found;
            } else {
                holder.inappAnswered = true;
                holder.owned = found;
            }
            complete = holder.subsAnswered && holder.inappAnswered;
        }
        SessionHelper userInfo = EZAudioCutMTAPP.instance.userInfo;
        if (complete && userInfo != null) {
            userInfo.buyAAA = holder.subscribed;
            userInfo.buyBBB = holder.owned;
        }
    }
}
