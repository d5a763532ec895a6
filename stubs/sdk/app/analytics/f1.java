// Stand-in for a measurement SDK internal upload component (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class f1 {
    public f1(e4_2 owner) {
    }

    /** The client it belongs to. */
    public o1_2 w;
}
