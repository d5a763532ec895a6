// Stand-in for a Google Mobile Ads SDK internal task listener (not served here): only the constructor the app calls.
package com.google.android.gms.ads.internal;

public final class d_2 {
    public final Object owner;
    public final long time;
    public final int kind;

    public d_2(Object owner, long time, int kind) {
        this.owner = owner;
        this.time = time;
        this.kind = kind;
    }
}
