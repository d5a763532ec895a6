// Stand-in for the Google Mobile Ads SDK's overlay display listener (not served here; its own
// name is scrambled): only the members the app calls; no overlay is ever shown.
package com.google.android.gms.internal.ads;

public final class OverlayDisplayListener {
    public final int kind;
    public final Object owner;

    public OverlayDisplayListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
