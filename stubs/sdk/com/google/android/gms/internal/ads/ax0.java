// Stand-in for a Google Mobile Ads SDK internal result holder (not served here): only the constructor the app calls.
package com.google.android.gms.internal.ads;

public final class ax0 {
    public final int kind;
    public final Object value;

    public ax0(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
