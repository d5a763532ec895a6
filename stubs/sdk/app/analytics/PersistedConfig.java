// Stand-in for a measurement SDK internal class (not served here; the app names it in its own package): only
// the members the app calls. Analytics is never started here, so nothing is measured or uploaded.
package app.analytics;

/** Measurement values kept between runs; here only in memory. */
public class PersistedConfig {
    public final Value<Boolean> newSessionFlag = new Value<>(false);
    public final Value<Long> lastActivityTime = new Value<>(0L);
    public final Value<Long> sessionId = new Value<>(0L);
    public final Value<String> featureRollouts = new Value<>(null);

    /** Whether the session timed out; there is never a session here. */
    public boolean isSessionExpired(long now) {
        return false;
    }

    /** One kept value. */
    public static class Value<T> {
        private T value;

        Value(T initial) {
            value = initial;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
