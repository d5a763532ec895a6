// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

/** One billing log event. */
public final class x2_2 {
    public n3_2 details = new n3_2();

    public Object l() {
        x2_2 copy = new x2_2();
        copy.details = details;
        return new w2_2(copy);
    }

    public n3_2 u() {
        return details;
    }

    public static void p(x2_2 event, n3_2 details) {
        event.details = details;
    }
}
