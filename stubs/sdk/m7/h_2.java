// Stand-in for a measurement SDK internal configuration (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package m7;

import app.analytics.i1_2;

public class h_2 {
    /** Settings read by the checks; none. */
    public Object y;
    /** The service component. */
    public i1_2 z;

    /** Whether the session timer is kept running in the background; no. */
    public boolean E() {
        return false;
    }

    /** Whether a flag is on; every flag is off. */
    public boolean D(String appId, g0_2 flag) {
        return false;
    }

    /** A long flag's value; its default. */
    public long y(String appId, g0_2 flag) {
        return ((Long) flag.a(null)).longValue();
    }
}
