// Stand-in for a scrambled Google Mobile Ads SDK precondition helper (not served here): only the
// members the app calls.
package w6;

import android.os.Looper;

public final class b0_2 {

    /** Throws NullPointerException if value is null. */
    public static void h(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }

    /** Throws IllegalStateException with message unless called on the main thread. */
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Throws IllegalStateException with message unless condition holds. */
    public static void j(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Returns value; throws IllegalArgumentException if it is null or empty. */
    public static String e(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
