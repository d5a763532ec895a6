// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Receives a loaded ad object. */
public interface hb_2 {
    void x(ib_2 ad);
}
