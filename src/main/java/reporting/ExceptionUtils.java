package reporting;

/**
 * Error reporting helpers. No report queue is kept in this build, so reportPending has nothing
 * to send.
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void reportPending() {
    }

    /**
     * Reports a misuse the caller recovers from by refusing the request (for example a recycle-bin
     * operation submitted off the main thread): logged with a stack trace, not thrown.
     */
    public static void reportError(String message) {
        android.util.Log.e("ExceptionUtils", message, new IllegalStateException(message));
    }
}
