// Stand-in for a measurement SDK internal byte string (not served here): only the size and byte accessors the app calls.
package com.google.android.gms.internal.measurement;

public abstract class n4_2 {
    public abstract int f();

    public abstract byte a(int index);
}
