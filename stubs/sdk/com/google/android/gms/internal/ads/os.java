// Stand-in for an SDK internal log channel (not served here): only the members the app calls; it writes to logcat.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class os {
    public void e(String message) {
        Log.d("Measurement", message);
    }

    public void f(Object arg, String message) {
        Log.d("Measurement", message + ": " + arg);
    }

    public void g(Object arg1, Object arg2, String message) {
        Log.d("Measurement", message + ": " + arg1 + ", " + arg2);
    }

    public void h(String message, Object arg1, Object arg2, Object arg3) {
        Log.d("Measurement", message + ": " + arg1 + ", " + arg2 + ", " + arg3);
    }
}
