// Stand-in for a measurement SDK internal upload component (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package m7;

import app.analytics.e4_2;

public class c_2 {
    public c_2(e4_2 owner) {
    }

    /** Initialises the component. */
    public void r() {
    }
}
