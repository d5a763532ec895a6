// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** The measurement upload log; its messages go nowhere. */
public class DiagnosticLog {
    public final Channel verbose = new Channel();
    public final Channel warning = new Channel();
    public final Channel serviceWarning = new Channel();

    /** One log level. */
    public static class Channel {
        public void logValue(Object value, String message) {
        }

        public void logValues(Object first, Object second, String message) {
        }

        public void logFormatted(String message, Object first, Object second, Object third) {
        }
    }
}
