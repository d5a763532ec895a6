// Stand-in for a Google Mobile Ads SDK internal content-hash thread (not served here): only the members the app
// reads; its run does nothing.
package com.google.android.gms.internal.ads;

public final class hi extends Thread {
    public final Object y = new Object();
    public boolean w;
}
