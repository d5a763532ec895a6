// Stand-in for the consent SDK's internal component holder (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class b_2 {
    private static b_2 instance;

    /** Supplies the consent information. */
    public final K_2 J = new K_2(this);
    /** Runs consent tasks. */
    public final v_2 F = new v_2();

    public static synchronized b_2 f(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
