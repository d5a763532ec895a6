// Stand-in for a Google Mobile Ads SDK internal flag holder (not served here): only the flag the app reads;
// it answers false, so content fetching stays off.
package com.google.android.gms.internal.ads;

public final class km {
    public static final km b = new km();

    public Object r() {
        return Boolean.FALSE;
    }
}
