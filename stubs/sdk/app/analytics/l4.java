// Stand-in for a measurement SDK internal app metadata (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class l4 {
}
