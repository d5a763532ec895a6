// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Holder of the app set ID client (y). */
public class uw1 {
    public Object y;
}
