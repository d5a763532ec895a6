// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

/** Details of a billing log event. */
public final class n3_2 {
    public boolean enabled;

    public Object l() {
        n3_2 copy = new n3_2();
        copy.enabled = enabled;
        return new l3_2(copy);
    }

    public static void q(n3_2 details, boolean enabled) {
        details.enabled = enabled;
    }
}
