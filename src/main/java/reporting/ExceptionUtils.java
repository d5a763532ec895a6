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
}
