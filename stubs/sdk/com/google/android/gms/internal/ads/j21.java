// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** Whether the overlay service can be bound: never here. */
public final class j21 {
    public static boolean a(Context context) {
        return false;
    }
}
