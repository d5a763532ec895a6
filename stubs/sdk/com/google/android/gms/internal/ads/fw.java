// Stand-in for a Google Mobile Ads SDK internal callback (not served here): only the member the
// app calls. No ad ever loads, so nothing implements it with effect.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface fw {

    /** Reports a failed ad request with the SDK's error code. */
    void w(int errorCode) throws RemoteException;
}
