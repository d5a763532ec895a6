// Stand-in for a consent SDK internal precondition helper (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

public final class i0_2 {
    /** Throws when the value is null. */
    public static void c(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
