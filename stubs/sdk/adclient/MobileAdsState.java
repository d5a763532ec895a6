// Stand-in for the Google Mobile Ads SDK's client-side settings holder (not served here): only the
// members the app calls. There is no SDK service here, so service stays null.
package adclient;

import android.os.RemoteException;

public final class MobileAdsState {
    private static final MobileAdsState INSTANCE = new MobileAdsState();

    public final Object lock = new Object();
    public Service service;

    public static MobileAdsState getInstance() {
        return INSTANCE;
    }

    /** The SDK's settings service. */
    public interface Service {
        void setAppMuted(boolean muted) throws RemoteException;
    }
}
