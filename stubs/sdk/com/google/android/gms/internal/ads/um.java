// Stand-in for a Google Mobile Ads SDK internal flag holder (not served here): only the flag the app reads;
// it answers false, so ad logging stays off.
package com.google.android.gms.internal.ads;

public final class um {
    public static final um a = new um();

    public Object r() {
        return Boolean.FALSE;
    }
}
