// Stand-in for a Google Mobile Ads SDK internal flag holder (not served here): only the flag the app reads;
// it answers false, so the ad debug-logging update never runs.
package com.google.android.gms.internal.ads;

public final class pm {
    public static final pm a = new pm();

    public Object r() {
        return Boolean.FALSE;
    }
}
