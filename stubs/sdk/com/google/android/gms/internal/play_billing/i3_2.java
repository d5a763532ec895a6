// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

/** Client information sent with each billing log entry. */
public final class i3_2 {
    public int code;
    public long elapsed;

    public Object l() {
        i3_2 copy = new i3_2();
        copy.code = code;
        copy.elapsed = elapsed;
        return new h3_2(copy);
    }

    public static void C(i3_2 info, int code) {
        info.code = code;
    }

    public static void E(i3_2 info, long elapsed) {
        info.elapsed = elapsed;
    }
}
