// Stand-in for a measurement SDK internal service connection (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class h3_2 {
    /** The service client the connection belongs to. */
    public i3_2 y;
}
