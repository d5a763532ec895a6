// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.List;

/** Overlay service client; without the store's service there is no connection (a is null). */
public final class g21 {
    public static final Logger c = new Logger();
    public qi0 a;

    public g21(Context context) {
    }

    /** Checks a request's arguments; none pass here, so nothing is ever queued. */
    public static boolean c(Object listener, String message, List<?> args) {
        return false;
    }

    public static final class Logger {
        public void d(String format, Object... args) {
        }
    }
}
