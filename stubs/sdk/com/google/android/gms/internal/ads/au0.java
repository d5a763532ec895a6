// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

public final class au0 {
    /** The shared screen-state watcher (none: no ad SDK runs). */
    public static au0 d;
    public boolean b;
    public Object c;

    public void a(boolean screenOff, Object listeners) {
    }
}
