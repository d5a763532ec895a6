// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** Remote feature flags, at their stand-in defaults. */
public final class FeatureFlags {
    /** Send the next queued batch at once; off. */
    public static final Flag queuedUploadFlag = new Flag(Boolean.FALSE);
    /** Upload statuses that mean "retry later"; none. */
    public static final Flag retryStatusCodes = new Flag("");

    /** One flag with its default value. */
    public static final class Flag {
        private final Object defaultValue;

        Flag(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object get(Object override) {
            return defaultValue;
        }
    }
}
