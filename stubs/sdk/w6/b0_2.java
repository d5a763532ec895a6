// Stand-in for a scrambled Google Mobile Ads SDK precondition helper (not served here): only the
// member the app calls.
package w6;

import android.os.Looper;

public final class b0_2 {

    /** Throws IllegalStateException with message unless called on the main thread. */
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
