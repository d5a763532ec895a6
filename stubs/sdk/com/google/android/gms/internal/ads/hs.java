// Stand-in for a Google Mobile Ads SDK internal remote adapter listener (not served here): only
// the members the app calls.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface hs {

    /** The ad was closed. */
    void d() throws RemoteException;

    /** The ad was opened. */
    void i() throws RemoteException;
}
