// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Overlay request parcel: b is the package name. */
public final class c21 {
    public String b;
}
