// Stand-in for a Google Mobile Ads SDK internal failure holder (not served here): only the constructor the app calls.
package com.google.android.gms.internal.ads;

public final class f91 {
    public final String message;
    public final int code;

    public f91(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
