package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.ads.m90;

/**
 * Connectivity state for ScreenReceiver kind 14: the last known state and the listener whose
 * requests are restarted when the connection comes back.
 */
public final class NetworkStateMonitor {
    public boolean isConnected;
    public m90 listener;

    /** True when the active network is connected; assumed true when the state can't be read. */
    public static boolean checkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
