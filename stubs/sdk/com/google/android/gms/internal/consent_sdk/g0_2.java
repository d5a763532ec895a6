// Stand-in for a consent SDK internal holder of the main-thread handler and background executor (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public final class g0_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());
    public static final f0_2 b = new f0_2();
}
