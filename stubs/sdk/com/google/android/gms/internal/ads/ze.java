// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

public final class ze implements Runnable {
    public final int kind;

    public ze(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
