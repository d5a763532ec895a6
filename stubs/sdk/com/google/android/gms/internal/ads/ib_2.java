// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** A loaded ad object: never created here, since no ad loads. */
public class ib_2 {
}
