// Stand-in for a measurement SDK internal timer task (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class o3 {
    /** Cancels the task. */
    public void a() {
    }
}
