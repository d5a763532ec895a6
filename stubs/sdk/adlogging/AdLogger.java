// Stand-in for the Google Mobile Ads SDK's logger (not served here): only the members the app calls.
package adlogging;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {
    }

    public static void log(String message) {
        Log.d("Ads", message);
    }

    public static void fail(String message) {
        Log.e("Ads", message);
    }
}
