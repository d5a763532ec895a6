// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** The ad SDK's flags that the app names. */
public final class ol {
    public static final jl Wc = new jl();
}
