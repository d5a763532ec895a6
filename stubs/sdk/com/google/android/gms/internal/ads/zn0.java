// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public final class zn0 {
    public final Handler a = new Handler(Looper.getMainLooper());

    /** Runs the task on the handler thread. */
    public void e(Runnable task) {
        a.post(task);
    }
}
