// Stand-in for the Google Mobile Ads SDK entry point (not served here): only the member the app
// calls. Initialisation never completes here, so no ad unit is set up and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    /** Starts SDK initialisation; the listener is never called back here. */
    public static void a(Context context, Object listener) {
    }
}
