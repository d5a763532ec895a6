// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Sink for a loaded ad: nothing arrives here. */
public class wx {
    public void b(ib_2 ad) {
    }
}
