// Stand-in for a Google Mobile Ads SDK internal class (not served here; scrambled name): only the members
// the app calls. No ad ever loads.
package c6;

import android.util.Log;

/** The ad SDK's log. */
public final class l_2 {
    private l_2() {
    }

    public static void d(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
