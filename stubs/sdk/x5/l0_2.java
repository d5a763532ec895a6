// Stand-in for a scrambled Google Mobile Ads SDK client interface (not served here): only the
// member the app calls.
package x5;

import android.os.RemoteException;

public interface l0_2 {

    /** Sets the wrapped show callback. */
    void l1(t_2 callback) throws RemoteException;
}
