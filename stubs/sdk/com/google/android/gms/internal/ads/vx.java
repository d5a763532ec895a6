// Stand-in for a Google Mobile Ads SDK internal executor holder (not served here): only the executor the app names.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class vx {
    public static final Executor h = Runnable::run;
    public static final Executor f = Runnable::run;
}
