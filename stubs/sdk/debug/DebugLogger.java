// Stand-in for the Google Mobile Ads SDK's client logger (not served here): only the calls the app makes; logs nothing.
package debug;

public final class DebugLogger {
    public static void warn(String message, Throwable error) {
    }

    public static void info(String message) {
    }
}
