// Stand-in for a consent SDK internal result triple (not served here), which the app reuses for
// recording-recovery results: only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

public final class a_2 {
    /** Result code. */
    public final int a;
    /** The check result the code belongs to. */
    public final Object c;
    /** A count or detail value. */
    public final int b;

    public a_2(int a, Object c, int b) {
        this.a = a;
        this.c = c;
        this.b = b;
    }
}
