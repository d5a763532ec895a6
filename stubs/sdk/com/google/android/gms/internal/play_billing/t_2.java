// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** The billing library's logger. */
public final class t_2 {
    private t_2() {
    }

    public static void i(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }

    /** The billing result an activity result carries: its RESPONSE_CODE extra, or 6 (error) without one. */
    public static com.android.billingclient.api.BillingResult e(android.content.Intent data, String tag) {
        if (data == null || data.getExtras() == null) {
            return new com.android.billingclient.api.BillingResult(6);
        }
        return new com.android.billingclient.api.BillingResult(data.getExtras().getInt("RESPONSE_CODE", 6));
    }
}
