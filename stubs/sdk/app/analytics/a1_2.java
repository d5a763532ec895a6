// Stand-in for a measurement SDK internal upload component (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class a1_2 {
    public a1_2(e4_2 owner, int kind) {
    }

    /** Initialises the component. */
    public void r() {
    }
}
