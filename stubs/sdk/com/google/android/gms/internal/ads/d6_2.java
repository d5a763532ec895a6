// Stand-in for a measurement SDK internal session timer (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package com.google.android.gms.internal.ads;

public class d6_2 {
    /** The timer's owner. */
    public Object y;

    /** Stops the timer. */
    public boolean b(long elapsed, boolean force, boolean report) {
        return false;
    }
}
