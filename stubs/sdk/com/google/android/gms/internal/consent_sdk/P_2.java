// Stand-in for the consent SDK's consent information (not served here): only the members the app calls.
// Consent is never required: the status stays unknown until an update task has run, then is "not required".
package com.google.android.gms.internal.consent_sdk;

public final class P_2 {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;

    public final Object c = new Object();
    /** Set while an update has been requested. */
    public boolean d;
    public final b_2 b;
    public volatile int status = UNKNOWN;

    P_2(b_2 client) {
        this.b = client;
    }

    /** canRequestAds: true once the status is known and consent is not required. */
    public boolean a() {
        return status == NOT_REQUIRED;
    }
}
