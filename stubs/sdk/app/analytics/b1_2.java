// Stand-in for a measurement SDK internal upload component (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class b1_2 {
    /** The owning upload controller. */
    public Object d;

    public b1_2(e4_2 owner) {
        this.d = owner;
    }
}
