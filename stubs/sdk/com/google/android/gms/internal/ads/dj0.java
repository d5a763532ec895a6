// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls.
package com.google.android.gms.internal.ads;

public final class dj0 implements Runnable {
    public final Object a;
    public final long b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final int kind;

    public dj0(Object a, long b, Object c, Object d, Object e, Object f, Object g, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
