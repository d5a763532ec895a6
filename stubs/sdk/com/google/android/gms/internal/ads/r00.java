// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

/** Listener for an ad page's load error (tag, code, description, flag). */
public interface r00 {
    void C(String tag, int code, String detail, boolean flag);
}
