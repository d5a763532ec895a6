// Stand-in for the Google Mobile Ads SDK's debug-logging state (not served here): only the lock and flag the app reads.
package debug;

public final class DebugState {
    public static final Object LOCK = new Object();
    public static boolean enabled;
}
