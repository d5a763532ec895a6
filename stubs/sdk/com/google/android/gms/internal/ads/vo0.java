// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Holds the owner of a running processing job in y. */
public final class vo0 {
    public Object y;
}
