// Stand-in for the Google Mobile Ads SDK's client logger (not served here): only the calls the app makes; logs nothing.
package adlog;

public final class ContentLogger {
    public static void debug(String message) {
    }

    public static void info(String message) {
    }
}
