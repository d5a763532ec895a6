/*
 * Bridges native routines and the app's billing client. _I starts asynchronous purchase queries
 * for both subscriptions and one-time products, and AA reports whether a given purchase counts as
 * subscribed or owned. Both methods read the billing helper from EZAudioCutMTAPP.instance, so that
 * instance must already be set when they are called. Query results arrive later through two
 * PurchaseQueryListener objects that share one PurchaseResultHolder.
 */
package com.midatia.core.RMRuomu;

import purchase.PurchaseQueryListener;

import purchase.PurchaseResultHolder;

import billing.BillingHelper;

import com.android.billingclient.api.Purchase;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.QueryPurchasesParams;

public class RMRuomu {

    public static native void Exp(long param);

    public static native void SetInner(long param);

    public static native boolean GetAAA();

    public static native void FxS();

    public static native void LogA(int a, long code);
    public static ClassLoader getClassLoader()
    {
        return RMRuomu.class.getClassLoader();
    }

    /**
     * The constructor only calls getClassLoader and discards the result.
     */
    public RMRuomu()
    {
        getClassLoader();
    }

    public boolean _I()
    {
        EZAudioCutMTAPP activity = EZAudioCutMTAPP.instance;
        BillingHelper mBillingHelper = activity.billingHelper;
        if (mBillingHelper != null)
        {
            BillingClientImpl billingClient = mBillingHelper.billingClient;
            // Queries are issued only when the connection is flagged connected or reports ready;
            // otherwise _I returns false and nothing is queried.
            if ((billingClient != null) && (billingClient.connectionState == 2 || billingClient.isReady()))
            {
                PurchaseResultHolder mPurchaseResultHolder = new PurchaseResultHolder();
                // Both queries share one result holder, and the last listener argument is 0 for
                // the subs query and 1 for the inapp query.
                billingClient.queryPurchasesAsync(newQueryPurchasesParams("subs"), new PurchaseQueryListener(mPurchaseResultHolder, mBillingHelper, 0));
                billingClient.queryPurchasesAsync(newQueryPurchasesParams("inapp"), new PurchaseQueryListener(mPurchaseResultHolder, mBillingHelper, 1));
                // True only means that both queries were started, not that any purchase was found.
                return true;
            }
        }
        return false;
    }
    private QueryPurchasesParams newQueryPurchasesParams(String skuType)
    {
        // The product type ("subs" or "inapp") is all the query names.
        return QueryPurchasesParams.newBuilder().setProductType(skuType).build();
    }
    public boolean AA(Purchase purchase)
    {
        EZAudioCutMTAPP activity = EZAudioCutMTAPP.instance;
        BillingHelper mBillingHelper = activity.billingHelper;
        boolean isOrder = false;
        // Returns false whenever the helper is null, even though the checks themselves are static.
        if ((mBillingHelper != null) && (BillingHelper.isSubscribed(purchase) || BillingHelper.isOwned(purchase)))
        {
            isOrder = true;
        }
        return isOrder;
    }
}
