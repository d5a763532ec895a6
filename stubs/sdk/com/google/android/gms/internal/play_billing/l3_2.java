// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

public final class l3_2 {
    /** The message being built. */
    public Object x;

    public l3_2(Object message) {
        this.x = message;
    }

    /** Prepares x for changes. */
    public void b() {
    }

    /** The built message. */
    public Object a() {
        return x;
    }
}
