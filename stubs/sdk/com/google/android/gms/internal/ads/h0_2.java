// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Byte ring buffer: f data, b size, c read index, d write index, e bytes buffered, g lock. The
 * stand-in starts empty with no room, so a reader never finds a full block in it.
 */
public class h0_2 {
    public Object f = new byte[0];
    public int b;
    public int c;
    public int d;
    public int e;
    public Object g = new ReentrantLock();

    public h0_2(int kind, byte unused) {
    }
}
