// Stand-in for the consent SDK's internal consent-information supplier (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

public final class K_2 {
    private final P_2 info;

    K_2(b_2 client) {
        info = new P_2(client);
    }

    /** The consent information (one per process). */
    public Object b_3() {
        return info;
    }
}
