// Stand-in for the Google Mobile Ads SDK's placeholder initializer (not served here): only the
// members the app calls.
package adclient;

import android.os.RemoteException;

import java.util.List;

public final class StubInitializer {
    public Callback callback;

    /** Told when initialisation completes, with the adapters' status list. */
    public interface Callback {
        void S1(List statuses) throws RemoteException;
    }
}
