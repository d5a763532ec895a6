// Stand-in for a Google Mobile Ads SDK internal settable future (not served here): only the member the app calls.
package com.google.android.gms.internal.ads;

public class jm1 {
    public Object value;

    /** Completes the future with this value; no ad ever loads, so nobody waits on it. */
    public void R1(Object value) {
        this.value = value;
    }
}
