// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package g2;

/** An event interceptor. */
public interface d1_2 {
}
