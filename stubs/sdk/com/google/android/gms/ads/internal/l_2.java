// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.ads.internal;

/** The ad SDK's singletons; h reports caught exceptions (nothing is sent here). */
public final class l_2 {
    public static final l_2 C = new l_2();
    public final Reporter h = new Reporter();

    public static final class Reporter {
        public void d(String where, Throwable error) {
        }
    }
}
