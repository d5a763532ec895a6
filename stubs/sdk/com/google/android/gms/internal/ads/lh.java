// Stand-in for a Google Mobile Ads SDK internal binder proxy (not served here): only the members
// the app reads.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public abstract class lh {
    /** The remote binder. */
    public IBinder x;
    /** The interface descriptor. */
    public String y;
}
