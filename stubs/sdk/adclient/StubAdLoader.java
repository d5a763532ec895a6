// Stand-in for the Google Mobile Ads SDK's placeholder ad loader (not served here): only the
// members the app calls.
package adclient;

import android.os.RemoteException;

public final class StubAdLoader {
    public Listener listener;

    /** Told when a load fails. */
    public interface Listener {
        void onFailedToLoad(int errorCode) throws RemoteException;
    }
}
