// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Holder of one object (x) by kind. */
public final class vu0 {
    public final int kind;
    public final Object x;

    public vu0(int kind, Object x) {
        this.kind = kind;
        this.x = x;
    }
}
