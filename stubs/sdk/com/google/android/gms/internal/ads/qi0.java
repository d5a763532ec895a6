// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Service connection queue; no service here, so queued work is dropped. */
public final class qi0 {
    public void a(Runnable task) {
    }
}
