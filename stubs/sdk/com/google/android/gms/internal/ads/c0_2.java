// Stand-in for a Google Mobile Ads SDK internal value pair (not served here), which the app reuses
// for the storage cleanup result: only the members the app calls.
package com.google.android.gms.internal.ads;

public final class c0_2 {
    /** Bytes reclaimed. */
    public final long b;
    /** Item count. */
    public final int a;

    public c0_2(long b, int a) {
        this.b = b;
        this.a = a;
    }
}
