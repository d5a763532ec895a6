// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** The measurement log; its messages go nowhere. */
public class DiagnosticsLogger {
    public final Channel infoLog = new Channel();

    public String getTag() {
        return "FA";
    }

    /** One log level. */
    public static class Channel {
        public void log(String message) {
        }

        public void logWithValue(Object value, String message) {
        }
    }
}
