// Stand-in for a measurement SDK internal upload component (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class k3_2 {
    /** When the first upload was stored. */
    public final d1_2 D = new d1_2();

    public k3_2(e4_2 owner) {
    }

    /** Initialises the component. */
    public void r() {
    }
}
