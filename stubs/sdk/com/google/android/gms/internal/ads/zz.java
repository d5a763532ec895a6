// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Map;

/** Ad web view: never created here, since no ad loads. */
public class zz {
    public Context getContext() {
        return null;
    }

    /** Sends a named event with its parameters to the ad's page. */
    public void a(String name, Map<?, ?> params) {
    }

    /** Tells the ad's page that loading failed: no page here. */
    public void u0() {
    }
}
