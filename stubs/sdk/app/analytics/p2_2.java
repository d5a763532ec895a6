// Stand-in for a measurement SDK internal event logger (not served here; scrambled name in the app's package):
// only the members the app uses. Events go nowhere.
package app.analytics;

import android.os.Bundle;

public class p2_2 extends i1_2 {
    public void z(String origin, String name, Bundle params, boolean a, boolean b, long timestamp) {
    }

    /** Trigger configuration; none. */
    public m7.q_2 H;

    /** Checks that the caller runs on the worker thread. */
    public void p() {
    }

    /** Checks that the component is initialised. */
    public void n() {
    }

    /** Sets whether measurement is enabled; nothing is measured. */
    public void L(Boolean enabled, boolean persist) {
    }

    /** The event interceptor. */
    public g2.d1_2 z;
}
