// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** The billing library's logger. */
public final class t_2 {
    private t_2() {
    }

    public static void i(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
