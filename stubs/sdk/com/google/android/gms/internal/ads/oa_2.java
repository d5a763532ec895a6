// Stand-in for a Google Mobile Ads SDK internal class (not served here; scrambled name): only the members
// the app calls. No ad ever loads.
package com.google.android.gms.internal.ads;

/** A pair of values handed to a worker. */
public class oa_2 {
    public Object x;
    public Object y;
}
