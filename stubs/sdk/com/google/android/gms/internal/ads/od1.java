// Stand-in for a Google Mobile Ads SDK internal mediation listener (not served here): only the
// member the app reads.
package com.google.android.gms.internal.ads;

import e6.j_2;

public abstract class od1 implements j_2 {
    /** The remote adapter listener. */
    public Object x;
}
