// Stand-in for a measurement SDK internal settings component (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class k4_2 {
    /** Checks that the caller runs on the worker thread. */
    public void p() {
    }

    /** Version of the remote service; none. */
    public long A0() {
        return 0L;
    }

    /** Eligibility for trigger registration; never eligible. */
    public long B0() {
        return 0L;
    }

    /** Whether a package uses the fixed upload latency; never. */
    public boolean j0(String packageName, Object settings) {
        return false;
    }
}
