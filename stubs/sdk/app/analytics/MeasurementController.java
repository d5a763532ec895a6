// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** The measurement client; it is never enabled here. */
public class MeasurementController {
    public PersistedConfig config = new PersistedConfig();
    public DiagnosticsLogger logger = new DiagnosticsLogger();
    public ActivityTracker activityTracker = new ActivityTracker();
    public String logTagOverride;
    public DiagnosticLog log = new DiagnosticLog();
    private final UploadStore uploadStore = new UploadStore();

    public UploadStore getUploadStore() {
        return uploadStore;
    }

    /** Checks that a component is initialised. */
    public static void checkInitialized(Object component) {
        check(component);
    }

    public boolean isEnabled() {
        return false;
    }

    public SessionStore getSessionStore() {
        return new SessionStore();
    }

    /** The stored session; nothing is stored. */
    public static class SessionStore {
        public void resetSession() {
        }
    }

    /** Checks that a component is initialised. */
    public static void checkConfig(Object component) {
        check(component);
    }

    /** Checks that a component is initialised. */
    public static void checkLogger(Object component) {
        check(component);
    }

    /** Checks that a component is initialised. */
    public static void checkTracker(Object component) {
        check(component);
    }

    private static void check(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
