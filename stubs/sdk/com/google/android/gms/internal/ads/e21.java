// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Overlay update request: session token and app id. */
public final class e21 {
    public final String a;
    public final String b;

    public e21(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
