// Stand-in for a Google Mobile Ads SDK internal binder proxy (not served here): only the members
// the app reads.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import android.os.Parcel;

import android.os.IBinder;

public abstract class lh {
    /** The remote binder. */
    public IBinder x;
    /** The interface descriptor. */
    public String y;

    /** A request parcel carrying the interface descriptor. */
    public Parcel f0() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(y);
        return data;
    }

    /** Sends a request; the stand-in has no remote side, so the call fails. */
    public Parcel h0(Parcel data, int code) throws RemoteException {
        data.recycle();
        throw new RemoteException("No remote service here");
    }
}
