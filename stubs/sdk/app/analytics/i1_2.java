// Stand-in for a measurement SDK internal component (not served here; scrambled name in the app's package): only
// the member the app reads.
package app.analytics;

public class i1_2 {
    /** The owning client. */
    public Object w_3;
}
