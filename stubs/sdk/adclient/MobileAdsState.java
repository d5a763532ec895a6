// Stand-in for the Google Mobile Ads SDK's client-side settings holder (not served here): only the
// members the app calls. MobileAds.a sets a settings service that takes the mute and keeps nothing.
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
